/*
 * A system notice in the "admin1" system conversation, drawn by CustomSystemNoticeProvider:
 * MainViewModel inserts one per notice it fetches. Type "2" is a comment notice that
 * ChatFragment copies into the to_uid conversation as a CommentShowMessage (once per to_uid and
 * unique); type "3" is a flow notice. Encoded like its copy CommentShowMessage: the fields
 * travel as JSON text under "content".
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flags as the anchor notice, so this notice is kept in history and counted as unread, but it
 * uses its own tag value.
 */
@MessageTag(value = "CMD:SystemNotice", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomSystemNoticeMessage extends MessageContent {
    static String TAG = "CustomSystemNoticeMessage";

    public String content;
    public String title;
    public String id;
    public String notice_type;
    public String time;
    public String to_uid;
    /**
     * Send time of the commented message, in milliseconds.
     */
    public long timestamp;
    public String msg_uid;
    public String type;
    public String unique;

    public static final Creator<CustomSystemNoticeMessage> CREATOR = new Creator<CustomSystemNoticeMessage>() {
        @Override
        public CustomSystemNoticeMessage createFromParcel(Parcel source) {
            return new CustomSystemNoticeMessage(source);
        }

        @Override
        public CustomSystemNoticeMessage[] newArray(int size) {
            return new CustomSystemNoticeMessage[size];
        }
    };

    public CustomSystemNoticeMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CustomSystemNoticeMessage(Parcel in) {
        content = in.readString();
        title = in.readString();
        id = in.readString();
        notice_type = in.readString();
        time = in.readString();
        to_uid = in.readString();
        // The long is read between to_uid and msg_uid, the same position writeLong has in
        // writeToParcel.
        timestamp = in.readLong();
        msg_uid = in.readString();
        type = in.readString();
        unique = in.readString();
    }

    /**
     * Decodes two levels: an outer object, and the text of its "content" key parsed as a second
     * object that holds every field.
     */
    public CustomSystemNoticeMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        try {
            // If the outer "content" key is absent, optString gives "" and the JSONObject
            // constructor throws. The catch logs this and leaves every field at its default: null
            // for the strings and 0 for timestamp.
            JSONObject result = new JSONObject(json.optString("content"));
            // This is the inner object's "content" key, distinct from the outer key that carried
            // the whole text.
            content = MessageJson.optString(result, "content");
            title = MessageJson.optString(result, "title");
            id = MessageJson.optString(result, "id");
            notice_type = MessageJson.optString(result, "notice_type");
            time = MessageJson.optString(result, "time");
            to_uid = MessageJson.optString(result, "to_uid");
            // optLong gives 0 when timestamp is missing or cannot be read as a number.
            timestamp = result.optLong("timestamp");
            msg_uid = MessageJson.optString(result, "msg_uid");
            type = MessageJson.optString(result, "type");
            unique = MessageJson.optString(result, "unique");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        // Every field goes into this inner object; the outer object gets only its serialized text.
        JSONObject result = new JSONObject();
        MessageJson.put(result, "content", content, TAG);
        MessageJson.put(result, "title", title, TAG);
        MessageJson.put(result, "id", id, TAG);
        MessageJson.put(result, "notice_type", notice_type, TAG);
        MessageJson.put(result, "time", time, TAG);
        MessageJson.put(result, "to_uid", to_uid, TAG);
        // Stored as a number rather than as text, so optLong on decode reads the same value back.
        MessageJson.put(result, "timestamp", timestamp, TAG);
        MessageJson.put(result, "msg_uid", msg_uid, TAG);
        MessageJson.put(result, "type", type, TAG);
        MessageJson.put(result, "unique", unique, TAG);
        // The inner object becomes a string value, so the wire carries JSON inside a JSON string.
        // The byte constructor reverses this with new JSONObject.
        MessageJson.put(json, "content", result.toString(), TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, including the writeLong in the seventh
        // place.
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(notice_type);
        dest.writeString(time);
        dest.writeString(to_uid);
        dest.writeLong(timestamp);
        dest.writeString(msg_uid);
        dest.writeString(type);
        dest.writeString(unique);
    }

    @Override
    public String toString() {
        return "CustomSystemNoticeMessage{" +
                "content=" + content +
                ", title=" + title +
                ", id=" + id +
                ", notice_type=" + notice_type +
                ", time=" + time +
                ", to_uid=" + to_uid +
                ", timestamp=" + timestamp +
                ", msg_uid=" + msg_uid +
                ", type=" + type +
                ", unique=" + unique +
                '}';
    }

    /**
     * An empty notice whose fields the caller sets.
     */
    public static CustomSystemNoticeMessage obtain() {
        CustomSystemNoticeMessage message = new CustomSystemNoticeMessage();
        return message;
    }
}
