/*
 * Command that closes the current video screen; RongReceiveMessageListener posts its content on
 * "message_close_video". Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Flag NONE: the command is neither stored in history nor counted as unread. Its object name must
 * match the sender's.
 */
@MessageTag(value = "CMD:CloseMsg", flag = MessageTag.NONE)
public class CloseCMDMessage extends MessageContent {
    static String TAG = "CloseCMDMessage";

    /**
     * Passed on as it arrives, through the "content" key; nothing shown here reads its meaning.
     */
    public String content;

    public static final Creator<CloseCMDMessage> CREATOR = new Creator<CloseCMDMessage>() {
        @Override
        public CloseCMDMessage createFromParcel(Parcel source) {
            return new CloseCMDMessage(source);
        }

        @Override
        public CloseCMDMessage[] newArray(int size) {
            return new CloseCMDMessage[size];
        }
    };

    public CloseCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CloseCMDMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * A null from MessageJson.read leaves content null, which is then what gets posted.
     */
    public CloseCMDMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        // The same key that encode writes, so the command keeps its shape across encode and
        // decode.
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // The only field sent. With content null, put is called with null.
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "CloseCMDMessage{" +
                "content=" + content +
                '}';
    }
}
