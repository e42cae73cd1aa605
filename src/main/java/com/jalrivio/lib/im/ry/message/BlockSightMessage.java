/*
 * A short video drawn blocked by BlockSightMessageItemProvider: only its thumbnail (a local file
 * Uri) and its duration in seconds are shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored and counted as unread under this object name, which the sending side must use as well.
 */
@MessageTag(value = "CMD:BlockSightMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class BlockSightMessage extends MessageContent {
    static String TAG = "BlockSightMessage";

    /**
     * Only the thumbnail travels; the message carries no Uri for the video itself.
     */
    private Uri thumbUri;
    /**
     * Whole seconds, shown as they are; 0 when the data has none.
     */
    private int duration;

    public static final Creator<BlockSightMessage> CREATOR = new Creator<BlockSightMessage>() {
        @Override
        public BlockSightMessage createFromParcel(Parcel source) {
            return new BlockSightMessage(source);
        }

        @Override
        public BlockSightMessage[] newArray(int size) {
            return new BlockSightMessage[size];
        }
    };

    public BlockSightMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BlockSightMessage(Parcel in) {
        thumbUri = in.readParcelable(Uri.class.getClassLoader());
        duration = in.readInt();
    }

    /**
     * A null from MessageJson.read leaves thumbUri null and duration 0.
     */
    public BlockSightMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        thumbUri = MessageJson.optUri(json, "thumbUri");
        // optInt gives 0 when the key is missing or holds no number, so a bad duration shows as 0
        // instead of failing the decode.
        duration = json.optInt("duration");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "thumbUri", thumbUri == null ? null : thumbUri.toString(), TAG);
        // Written as a number, so the optInt in the byte constructor reads it back unchanged.
        MessageJson.put(json, "duration", duration, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // thumbUri first, then duration, the same order the Parcel constructor reads.
        dest.writeParcelable(thumbUri, flags);
        dest.writeInt(duration);
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "BlockSightMessage{" +
                "thumbUri=" + thumbUri +
                ", duration=" + duration +
                '}';
    }
}
