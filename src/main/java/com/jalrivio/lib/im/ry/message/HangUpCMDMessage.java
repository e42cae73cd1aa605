/*
 * Command that the other side has hung up. Its content is JSON text with channel_name, nickname,
 * id and method; RongReceiveMessageListener reads them to end the call and record a cancelled
 * call in the conversation. Not stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:HangUpMsg", flag = MessageTag.NONE)
public class HangUpCMDMessage extends MessageContent {
    static String TAG = "HangUpCMDMessage";

    public String content;

    public static final Creator<HangUpCMDMessage> CREATOR = new Creator<HangUpCMDMessage>() {
        @Override
        public HangUpCMDMessage createFromParcel(Parcel source) {
            return new HangUpCMDMessage(source);
        }

        @Override
        public HangUpCMDMessage[] newArray(int size) {
            return new HangUpCMDMessage[size];
        }
    };

    public HangUpCMDMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public HangUpCMDMessage(Parcel in) {
        content = in.readString();
    }

    public HangUpCMDMessage(byte[] data) {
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
        return "HangUpCMDMessage{" +
                "content=" + content +
                '}';
    }
}
