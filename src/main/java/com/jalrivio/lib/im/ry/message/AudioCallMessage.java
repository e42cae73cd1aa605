/*
 * A voice call record in a conversation, drawn by AudioCallProvider, with the same type values
 * and content as VideoCallMessage. MatchAudioActivity and MatchWaitingActivity insert it when a
 * voice call ends.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:AudioCallMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class AudioCallMessage extends MessageContent {
    static String TAG = "AudioCallMessage";

    public String type;
    public String content;

    public static final Creator<AudioCallMessage> CREATOR = new Creator<AudioCallMessage>() {
        @Override
        public AudioCallMessage createFromParcel(Parcel source) {
            return new AudioCallMessage(source);
        }

        @Override
        public AudioCallMessage[] newArray(int size) {
            return new AudioCallMessage[size];
        }
    };

    public AudioCallMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AudioCallMessage(Parcel in) {
        type = in.readString();
        content = in.readString();
    }

    public AudioCallMessage(byte[] data) {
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
        return "AudioCallMessage{" +
                "type=" + type +
                ", content=" + content +
                '}';
    }

    /**
     * A record of the given outcome and duration text.
     */
    public static AudioCallMessage obtain(String type, String content) {
        AudioCallMessage message = new AudioCallMessage();
        message.type = type;
        message.content = content;
        return message;
    }
}
