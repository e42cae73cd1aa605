/*
 * A text message drawn as blocked text by BlockTextMessageItemProvider (no bubble, white text).
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored and counted as unread under this object name, which both ends must share.
 */
@MessageTag(value = "CMD:BlockTxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class BlockTextMessage extends MessageContent {
    static String TAG = "BlockTextMessage";

    /**
     * The only payload. It is filled from the "content" key on decode or from a Parcel; nothing
     * shown sets it otherwise.
     */
    private String content;

    public static final Creator<BlockTextMessage> CREATOR = new Creator<BlockTextMessage>() {
        @Override
        public BlockTextMessage createFromParcel(Parcel source) {
            return new BlockTextMessage(source);
        }

        @Override
        public BlockTextMessage[] newArray(int size) {
            return new BlockTextMessage[size];
        }
    };

    public BlockTextMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BlockTextMessage(Parcel in) {
        content = in.readString();
    }

    /**
     * A null from MessageJson.read leaves content null.
     */
    public BlockTextMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        // The same key that encode writes, so a decoded message encodes back to the same shape.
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
        // A single string, matching the single read in the Parcel constructor.
        dest.writeString(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "BlockTextMessage{" +
                "content=" + content +
                '}';
    }
}
