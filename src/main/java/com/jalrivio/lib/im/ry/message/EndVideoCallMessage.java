/*
 * Command that a call has ended. RongReceiveMessageListener turns it into a "callended"
 * VideoCallMessage in the conversation with touid: content is the call duration text, and type
 * "1" means this side started the call (the record is inserted as sent). Not stored itself.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:EndVideoCall", flag = MessageTag.NONE)
public class EndVideoCallMessage extends MessageContent {
    static String TAG = "EndVideoCallMessage";

    public String touid;
    public String type;
    public String content;

    public static final Creator<EndVideoCallMessage> CREATOR = new Creator<EndVideoCallMessage>() {
        @Override
        public EndVideoCallMessage createFromParcel(Parcel source) {
            return new EndVideoCallMessage(source);
        }

        @Override
        public EndVideoCallMessage[] newArray(int size) {
            return new EndVideoCallMessage[size];
        }
    };

    public EndVideoCallMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public EndVideoCallMessage(Parcel in) {
        touid = in.readString();
        type = in.readString();
        content = in.readString();
    }

    public EndVideoCallMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        touid = MessageJson.optString(json, "touid");
        type = MessageJson.optString(json, "type");
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "touid", touid, TAG);
        MessageJson.put(json, "type", type, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(touid);
        dest.writeString(type);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "EndVideoCallMessage{" +
                "touid=" + touid +
                ", type=" + type +
                ", content=" + content +
                '}';
    }
}
