/*
 * Command that the other side has left the call room; RongReceiveMessageListener posts
 * channel_name and video_id on "message_receive_leave". Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * NONE means the command is neither stored nor counted, so it leaves no entry in the conversation.
 */
@MessageTag(value = "CMD:LeaveRoom", flag = MessageTag.NONE)
public class LeaveRoomCMDMessage extends MessageContent {
    static String TAG = "LeaveRoomCMDMessage";

    public String channel_name;
    public String video_id;

    public static final Creator<LeaveRoomCMDMessage> CREATOR = new Creator<LeaveRoomCMDMessage>() {
        @Override
        public LeaveRoomCMDMessage createFromParcel(Parcel source) {
            return new LeaveRoomCMDMessage(source);
        }

        @Override
        public LeaveRoomCMDMessage[] newArray(int size) {
            return new LeaveRoomCMDMessage[size];
        }
    };

    public LeaveRoomCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public LeaveRoomCMDMessage(Parcel in) {
        channel_name = in.readString();
        video_id = in.readString();
    }

    /**
     * When MessageJson.read yields null, the constructor returns early and both fields stay null.
     */
    public LeaveRoomCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        // The keys match those written by encode; a field whose key is missing is read through
        // MessageJson.optString.
        channel_name = MessageJson.optString(json, "channel_name");
        video_id = MessageJson.optString(json, "video_id");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "channel_name", channel_name, TAG);
        MessageJson.put(json, "video_id", video_id, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: channel_name first, then video_id.
        dest.writeString(channel_name);
        dest.writeString(video_id);
    }

    @Override
    public String toString() {
        return "LeaveRoomCMDMessage{" +
                "channel_name=" + channel_name +
                ", video_id=" + video_id +
                '}';
    }
}
