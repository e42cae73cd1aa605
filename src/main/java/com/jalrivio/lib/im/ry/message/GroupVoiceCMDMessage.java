/*
 * Invitation to a group voice call. Its content is JSON text with connType, agoraToken,
 * channelName, id, uid, nickname, method, groupName and groupAvatar, which
 * RongReceiveMessageListener reads to open the group waiting screen. Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:GroupVoiceMsg", flag = MessageTag.NONE)
public class GroupVoiceCMDMessage extends MessageContent {
    static String TAG = "GroupVoiceCMDMessage";

    public String content;

    public static final Creator<GroupVoiceCMDMessage> CREATOR = new Creator<GroupVoiceCMDMessage>() {
        @Override
        public GroupVoiceCMDMessage createFromParcel(Parcel source) {
            return new GroupVoiceCMDMessage(source);
        }

        @Override
        public GroupVoiceCMDMessage[] newArray(int size) {
            return new GroupVoiceCMDMessage[size];
        }
    };

    public GroupVoiceCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public GroupVoiceCMDMessage(Parcel in) {
        content = in.readString();
    }

    public GroupVoiceCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "GroupVoiceCMDMessage{" +
                "content=" + content +
                '}';
    }
}
