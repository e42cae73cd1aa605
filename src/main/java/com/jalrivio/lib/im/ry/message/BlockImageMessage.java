/*
 * An image drawn with the block mark by BlockImageMessageItemProvider, which loads imageUri.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored and counted as unread under its own object name, which must match the one the sender
 * uses.
 */
@MessageTag(value = "CMD:BlockImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class BlockImageMessage extends MessageContent {
    static String TAG = "BlockImageMessage";

    /**
     * Set only by the byte and Parcel constructors, so a message built with the empty constructor
     * has no image.
     */
    private Uri imageUri;

    public static final Creator<BlockImageMessage> CREATOR = new Creator<BlockImageMessage>() {
        @Override
        public BlockImageMessage createFromParcel(Parcel source) {
            return new BlockImageMessage(source);
        }

        @Override
        public BlockImageMessage[] newArray(int size) {
            return new BlockImageMessage[size];
        }
    };

    public BlockImageMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BlockImageMessage(Parcel in) {
        imageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * A null from MessageJson.read leaves imageUri null.
     */
    public BlockImageMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        imageUri = MessageJson.optUri(json, "imageUri");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // The guard stops a message without a Uri from throwing on toString; put receives null
        // instead.
        MessageJson.put(json, "imageUri", imageUri == null ? null : imageUri.toString(), TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts a null Uri, and readParcelable in the Parcel constructor returns
        // null for it.
        dest.writeParcelable(imageUri, flags);
    }

    public Uri getImageUri() {
        return imageUri;
    }

    @Override
    public String toString() {
        return "BlockImageMessage{" +
                "imageUri=" + imageUri +
                '}';
    }
}
