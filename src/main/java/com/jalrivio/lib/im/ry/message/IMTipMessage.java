/*
 * A tip line kept in a conversation and drawn by IMTipProvider, such as the official account
 * notice or the standard price tip that ChatFragment inserts.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:IMTip", flag = MessageTag.ISPERSISTED)
public class IMTipMessage extends MessageContent {
    static String TAG = "IMTipMessage";

    public String content;

    public static final Creator<IMTipMessage> CREATOR = new Creator<IMTipMessage>() {
        @Override
        public IMTipMessage createFromParcel(Parcel source) {
            return new IMTipMessage(source);
        }

        @Override
        public IMTipMessage[] newArray(int size) {
            return new IMTipMessage[size];
        }
    };

    public IMTipMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public IMTipMessage(Parcel in) {
        content = in.readString();
    }

    public IMTipMessage(byte[] data) {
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
        return "IMTipMessage{" +
                "content=" + content +
                '}';
    }

    /**
     * A tip with the given text.
     */
    public static IMTipMessage obtain(String content) {
        IMTipMessage message = new IMTipMessage();
        message.content = content;
        return message;
    }
}
