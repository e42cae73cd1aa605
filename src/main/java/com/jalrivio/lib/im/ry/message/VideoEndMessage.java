/*
 * Report sent to "admin" when a call ends (RongYunIM.sendVideoEndMessage): the call id, the
 * user, the call type, how it was hung up, the other user, the duration and the method. Not
 * stored and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * NONE means the message is neither stored locally nor counted as unread; it is only delivered.
 */
@MessageTag(value = "CMD:VideoEnd", flag = MessageTag.NONE)
public class VideoEndMessage extends MessageContent {
    static String TAG = "VideoEndMessage";

    /**
     * All seven values are strings, duration included, and the JSON keys use the same snake_case
     * names as these fields.
     */
    public String id;
    public String uid;
    public String type;
    public String hangup_type;
    public String other_uid;
    public String duration;
    public String method;

    public static final Creator<VideoEndMessage> CREATOR = new Creator<VideoEndMessage>() {
        @Override
        public VideoEndMessage createFromParcel(Parcel source) {
            return new VideoEndMessage(source);
        }

        @Override
        public VideoEndMessage[] newArray(int size) {
            return new VideoEndMessage[size];
        }
    };

    /**
     * Empty form used by obtain, which then fills every field.
     */
    public VideoEndMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public VideoEndMessage(Parcel in) {
        id = in.readString();
        uid = in.readString();
        type = in.readString();
        hangup_type = in.readString();
        other_uid = in.readString();
        duration = in.readString();
        method = in.readString();
    }

    /**
     * A failed read leaves all seven fields null; each key that is absent or JSON null leaves only
     * its own field null.
     */
    public VideoEndMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        id = MessageJson.optString(json, "id");
        uid = MessageJson.optString(json, "uid");
        type = MessageJson.optString(json, "type");
        hangup_type = MessageJson.optString(json, "hangup_type");
        other_uid = MessageJson.optString(json, "other_uid");
        duration = MessageJson.optString(json, "duration");
        method = MessageJson.optString(json, "method");
    }

    @Override
    public byte[] encode() {
        // start adds user, mentionedInfo and extra before the seven keys; any field that is null
        // is left out of the JSON.
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "id", id, TAG);
        MessageJson.put(json, "uid", uid, TAG);
        MessageJson.put(json, "type", type, TAG);
        MessageJson.put(json, "hangup_type", hangup_type, TAG);
        MessageJson.put(json, "other_uid", other_uid, TAG);
        MessageJson.put(json, "duration", duration, TAG);
        MessageJson.put(json, "method", method, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seven writes have to stay in the same order as the reads in the Parcel constructor;
        // a field added to one needs adding at the same position in the other.
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(type);
        dest.writeString(hangup_type);
        dest.writeString(other_uid);
        dest.writeString(duration);
        dest.writeString(method);
    }

    @Override
    public String toString() {
        // A null field prints as "null".
        return "VideoEndMessage{" +
                "id=" + id +
                ", uid=" + uid +
                ", type=" + type +
                ", hangup_type=" + hangup_type +
                ", other_uid=" + other_uid +
                ", duration=" + duration +
                ", method=" + method +
                '}';
    }

    /**
     * The seven values of RongYunIM.sendVideoEndMessage, in its order.
     */
    public static VideoEndMessage obtain(String id, String uid, String type, String hangupType, String otherUid, String duration, String method) {
        // All seven parameters are positional strings, so swapped arguments still compile;
        // hangupType goes to hangup_type and otherUid to other_uid.
        VideoEndMessage message = new VideoEndMessage();
        message.id = id;
        message.uid = uid;
        message.type = type;
        message.hangup_type = hangupType;
        message.other_uid = otherUid;
        message.duration = duration;
        message.method = method;
        return message;
    }
}
