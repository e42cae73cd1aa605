/*
 * A voice clip drawn by BlockVoiceMessageItemProvider and played by ChatFragment like the other
 * custom voice messages: an audio Uri and a duration in seconds, encoded like
 * CustomLocalVoiceMessage as a content object holding url and duration.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Stored and counted as unread under this object name, which both ends must share.
 */
@MessageTag(value = "CMD:BlockVoiceMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class BlockVoiceMessage extends MessageContent {
    static String TAG = "BlockVoiceMessage";

    /**
     * Kept as a Uri in memory but sent as the string under the "url" key.
     */
    private Uri uri;
    /**
     * Seconds. It sets the bubble width and the label in BlockVoiceMessageItemProvider; 0 when the
     * data has none.
     */
    private int duration;

    public static final Creator<BlockVoiceMessage> CREATOR = new Creator<BlockVoiceMessage>() {
        @Override
        public BlockVoiceMessage createFromParcel(Parcel source) {
            return new BlockVoiceMessage(source);
        }

        @Override
        public BlockVoiceMessage[] newArray(int size) {
            return new BlockVoiceMessage[size];
        }
    };

    public BlockVoiceMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BlockVoiceMessage(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        duration = in.readInt();
    }

    /**
     * Expects the nested shape {"content":{"url":...,"duration":12}}. A null from MessageJson.read
     * or a missing content object leaves uri null and duration 0.
     */
    public BlockVoiceMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        JSONObject content = json.optJSONObject("content");
        if (content == null) {
            return;
        }
        uri = MessageJson.optUri(content, "url");
        // optInt gives 0 when duration is missing or not a number.
        duration = content.optInt("duration");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // The inner object mirrors what the byte constructor reads: url and duration inside
        // content.
        JSONObject content = new JSONObject();
        MessageJson.put(content, "url", uri == null ? null : uri.toString(), TAG);
        MessageJson.put(content, "duration", duration, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uri first, then duration, matching the Parcel constructor.
        dest.writeParcelable(uri, flags);
        dest.writeInt(duration);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "BlockVoiceMessage{" +
                "uri=" + uri +
                ", duration=" + duration +
                '}';
    }
}
