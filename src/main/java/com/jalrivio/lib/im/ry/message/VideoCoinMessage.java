/*
 * A local notice of the coins a video call costs, which ChatFragment inserts when a gift arrives
 * outside a call; content is the price in coins.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored locally but not counted as unread, like the other local notices.
 */
@MessageTag(value = "CMD:VideoCoin", flag = MessageTag.ISPERSISTED)
public class VideoCoinMessage extends MessageContent {
    /**
     * Log tag for the MessageJson steps that log decode and encode errors.
     */
    static String TAG = "VideoCoinMessage";

    public String content;

    public static final Creator<VideoCoinMessage> CREATOR = new Creator<VideoCoinMessage>() {
        @Override
        public VideoCoinMessage createFromParcel(Parcel source) {
            return new VideoCoinMessage(source);
        }

        @Override
        public VideoCoinMessage[] newArray(int size) {
            return new VideoCoinMessage[size];
        }
    };

    public VideoCoinMessage() {
    }

    /**
     * Reads the one string writeToParcel writes.
     */
    public VideoCoinMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * If the content key holds a number such as 60, optString still returns the text "60"; an
     * absent key or JSON null leaves content null.
     */
    public VideoCoinMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        // The price is put as whatever content holds, so a string "60" is sent as the JSON string
        // "60", not a number.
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
        return "VideoCoinMessage{" + "content=" + content + '}';
    }

    /**
     * The price is passed as text; obtain neither checks nor converts it.
     */
    public static VideoCoinMessage obtain(String content) {
        VideoCoinMessage message = new VideoCoinMessage();
        message.content = content;
        return message;
    }
}
