/*
 * A local privacy notice about exchanging social accounts, which ChatFragment inserts with a title
 * and a content of the form start#twsafe#end.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The tag value is the name the IM library matches to decode into this class; ISPERSISTED stores
 * the message locally without adding it to the unread count, while VideoCallMessage also sets
 * ISCOUNTED.
 */
@MessageTag(value = "CMD:SocialAccount", flag = MessageTag.ISPERSISTED)
public class SocialAccountMessage extends MessageContent {
    /**
     * Log tag handed to the MessageJson steps that log, so decode and encode errors appear under
     * this class's name.
     */
    static String TAG = "SocialAccountMessage";

    public String title;
    public String content;

    public static final Creator<SocialAccountMessage> CREATOR = new Creator<SocialAccountMessage>() {
        @Override
        public SocialAccountMessage createFromParcel(Parcel source) {
            return new SocialAccountMessage(source);
        }

        @Override
        public SocialAccountMessage[] newArray(int size) {
            return new SocialAccountMessage[size];
        }
    };

    public SocialAccountMessage() {
    }

    /**
     * Reads title, then content, the order writeToParcel writes them; reading them the other way
     * round would swap the two fields.
     */
    public SocialAccountMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    /**
     * When read gives null (the data is null or not a JSON object), both fields stay null;
     * otherwise a key that is absent or JSON null also leaves its field null.
     */
    public SocialAccountMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        title = MessageJson.optString(json, "title");
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        // start writes user, mentionedInfo and extra first; a null title or content is left out,
        // so decoding gives null again.
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "title", title, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "SocialAccountMessage{" + "title=" + title + ", " + "content=" + content + '}';
    }

    /**
     * Takes no values, unlike the other obtain methods here, so title and content stay null until
     * they are set on the public fields.
     */
    public static SocialAccountMessage obtain() {
        SocialAccountMessage message = new SocialAccountMessage();
        return message;
    }
}
