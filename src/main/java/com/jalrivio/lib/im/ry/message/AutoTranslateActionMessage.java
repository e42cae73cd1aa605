/*
 * Asks "admin" to switch automatic translation of a conversation on or off
 * (RongYunIM.sendTranslateAutoMessage; ChatFragment sends conversation_status "1" when the
 * translation quota is reached and "2" when the chat view closes), like
 * OneTranslateActionMessage does for one message.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Only ISCOUNTED is set, without ISPERSISTED, so the message is not kept in local history.
 * NotificationInterceptorHandler still finds the flag and does not intercept its notification. The
 * value is the type name both ends must share to decode it as this class.
 */
@MessageTag(value = "CMD:TranslateAutoMsg", flag = MessageTag.ISCOUNTED)
public class AutoTranslateActionMessage extends MessageContent {
    static String TAG = "AutoTranslateActionMessage";

    /**
     * All four values travel as strings, in the JSON as well as in a Parcel. The two uids name the
     * sender and the receiver of the conversation.
     */
    public String send_uid;
    public String receive_uid;
    public String conversation_status;
    public String timestamp;

    /**
     * Rebuilds the message from a Parcel through the Parcel constructor, as Parcelable requires.
     */
    public static final Creator<AutoTranslateActionMessage> CREATOR = new Creator<AutoTranslateActionMessage>() {
        @Override
        public AutoTranslateActionMessage createFromParcel(Parcel source) {
            return new AutoTranslateActionMessage(source);
        }

        @Override
        public AutoTranslateActionMessage[] newArray(int size) {
            return new AutoTranslateActionMessage[size];
        }
    };

    public AutoTranslateActionMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AutoTranslateActionMessage(Parcel in) {
        // Reads send_uid, receive_uid, conversation_status and timestamp in that order.
        // writeToParcel must write them in the same order, or values land in the wrong fields.
        send_uid = in.readString();
        receive_uid = in.readString();
        conversation_status = in.readString();
        timestamp = in.readString();
    }

    /**
     * When MessageJson.read gives null, the constructor returns at once and all four fields stay
     * null, just as the no-argument constructor leaves them.
     */
    public AutoTranslateActionMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        send_uid = MessageJson.optString(json, "send_uid");
        receive_uid = MessageJson.optString(json, "receive_uid");
        conversation_status = MessageJson.optString(json, "conversation_status");
        timestamp = MessageJson.optString(json, "timestamp");
    }

    @Override
    public byte[] encode() {
        // These four JSON keys must equal the ones the byte constructor reads. Renaming one on
        // only one side loses that value at the receiving end.
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "send_uid", send_uid, TAG);
        MessageJson.put(json, "receive_uid", receive_uid, TAG);
        MessageJson.put(json, "conversation_status", conversation_status, TAG);
        MessageJson.put(json, "timestamp", timestamp, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(send_uid);
        dest.writeString(receive_uid);
        dest.writeString(conversation_status);
        dest.writeString(timestamp);
    }

    @Override
    public String toString() {
        return "AutoTranslateActionMessage{" +
                "send_uid=" + send_uid +
                ", receive_uid=" + receive_uid +
                ", conversation_status=" + conversation_status +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * The values of RongYunIM.sendTranslateAutoMessage, with the send time in milliseconds
     * as text.
     */
    public static AutoTranslateActionMessage obtain(String send_uid, String receive_uid, String conversation_status, String timestamp) {
        // Copies each argument into its field as given, with no checks. For example, obtain(a, b,
        // "2", String.valueOf(1700000000000L)) gives conversation_status "2" and the timestamp
        // "1700000000000".
        AutoTranslateActionMessage message = new AutoTranslateActionMessage();
        message.send_uid = send_uid;
        message.receive_uid = receive_uid;
        message.conversation_status = conversation_status;
        message.timestamp = timestamp;
        return message;
    }
}
