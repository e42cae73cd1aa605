/*
 * The notice inserted after a message fails the content review (ReviewSendCallback,
 * SendTxtMsgManager); IllegalTipProvider shows content, or its default text when content is
 * empty.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * ISPERSISTED without ISCOUNTED: the notice stays in the conversation history but does not raise
 * the unread count.
 */
@MessageTag(value = "CMD:IllegalTip", flag = MessageTag.ISPERSISTED)
public class IllegalTipMessage extends MessageContent {
    static String TAG = "IllegalTipMessage";

    public String content;

    public static final Creator<IllegalTipMessage> CREATOR = new Creator<IllegalTipMessage>() {
        @Override
        public IllegalTipMessage createFromParcel(Parcel source) {
            return new IllegalTipMessage(source);
        }

        @Override
        public IllegalTipMessage[] newArray(int size) {
            return new IllegalTipMessage[size];
        }
    };

    public IllegalTipMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public IllegalTipMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * When MessageJson.read yields null, the constructor returns early and content stays null.
     */
    public IllegalTipMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // The key "content" must match the one the byte constructor reads, or the text arrives as
        // null.
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single write pairs with the single readString in the Parcel constructor.
        dest.writeString(content);
    }

    @Override
    public String toString() {
        return "IllegalTipMessage{" +
                "content=" + content +
                '}';
    }
}
