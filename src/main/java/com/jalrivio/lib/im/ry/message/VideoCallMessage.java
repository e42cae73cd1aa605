/*
 * A video call record in a conversation, drawn by VideoCallProvider: type is the outcome
 * (callended, cancel, noanswer, declined, callblock, bycancel, bydeclined) and content the
 * duration text that "callended" shows. The call screens insert it locally when a call ends.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:VideoCallMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class VideoCallMessage extends MessageContent {
    static String TAG = "VideoCallMessage";

    public String type;
    public String content;

    public static final Creator<VideoCallMessage> CREATOR = new Creator<VideoCallMessage>() {
        @Override
        public VideoCallMessage createFromParcel(Parcel source) {
            return new VideoCallMessage(source);
        }

        @Override
        public VideoCallMessage[] newArray(int size) {
            return new VideoCallMessage[size];
        }
    };

    public VideoCallMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public VideoCallMessage(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    public VideoCallMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        type = MessageJson.optString(json, "type");
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "type", type, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "VideoCallMessage{" +
                "type=" + type +
                ", content=" + content +
                '}';
    }

    /**
     * A record of the given outcome and duration text.
     */
    public static VideoCallMessage obtain(String type, String content) {
        VideoCallMessage message = new VideoCallMessage();
        message.type = type;
        message.content = content;
        return message;
    }
}
