/*
 * A local notice that ChatFragment inserts when the translation switch is off; content names the
 * setting that would turn it on.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored locally but not counted as unread; the tag value is the name the decoder matches to build
 * this class.
 */
@MessageTag(value = "CMD:TranslateTop", flag = MessageTag.ISPERSISTED)
public class TranslateTopMessage extends MessageContent {
    /**
     * Log tag for the MessageJson steps that log decode and encode errors.
     */
    static String TAG = "TranslateTopMessage";

    public String content;

    public static final Creator<TranslateTopMessage> CREATOR = new Creator<TranslateTopMessage>() {
        @Override
        public TranslateTopMessage createFromParcel(Parcel source) {
            return new TranslateTopMessage(source);
        }

        @Override
        public TranslateTopMessage[] newArray(int size) {
            return new TranslateTopMessage[size];
        }
    };

    public TranslateTopMessage() {
    }

    /**
     * The parcel holds exactly one string, so writeToParcel has to keep writing only content to
     * match.
     */
    public TranslateTopMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * A failed read leaves content null; a content key that is absent or JSON null does the same,
     * after user, mentionedInfo and extra have already been applied by read.
     */
    public TranslateTopMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        // start adds the shared parts first; a null content is left out rather than written as
        // JSON null.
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
        return "TranslateTopMessage{" + "content=" + content + '}';
    }

    /**
     * Sets only content; the sender, mention and extra parts stay unset until they are assigned.
     */
    public static TranslateTopMessage obtain(String content) {
        TranslateTopMessage message = new TranslateTopMessage();
        message.content = content;
        return message;
    }
}
