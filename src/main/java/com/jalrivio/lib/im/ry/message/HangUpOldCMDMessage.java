/*
 * The older hang-up command: its content is the channel name alone, which
 * RongReceiveMessageListener posts on "message_hangup_cmd". Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * NONE means the command is neither stored nor counted, so it leaves no entry in history and no
 * unread count.
 */
@MessageTag(value = "CMD:HangUpOld", flag = MessageTag.NONE)
public class HangUpOldCMDMessage extends MessageContent {
    static String TAG = "HangUpOldCMDMessage";

    public String content;

    public static final Creator<HangUpOldCMDMessage> CREATOR = new Creator<HangUpOldCMDMessage>() {
        @Override
        public HangUpOldCMDMessage createFromParcel(Parcel source) {
            return new HangUpOldCMDMessage(source);
        }

        @Override
        public HangUpOldCMDMessage[] newArray(int size) {
            return new HangUpOldCMDMessage[size];
        }
    };

    public HangUpOldCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public HangUpOldCMDMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * When MessageJson.read yields null, the constructor returns early and content stays null.
     */
    public HangUpOldCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // The channel name goes under the key "content", the same key the byte constructor reads
        // it from.
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a single field, this write pairs with the one readString in the Parcel constructor.
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "HangUpOldCMDMessage{" +
                "content=" + content +
                '}';
    }
}
