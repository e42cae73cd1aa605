/*
 * The result of a social (platform) account request, inserted by RongReceiveMessageListener from
 * CommenCMDMessage types 8, 10 and 11 and drawn by ApplyPlatFromMsgProvider: content is HTML
 * text, account and icon_temp the shared account and its icon, method the platform and uid the
 * other user.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The value is the type name that both ends must share for a message to decode as this class. The
 * flags store it locally and count it as unread, so NotificationInterceptorHandler finds ISCOUNTED
 * set and leaves the kit's own notification in place.
 */
@MessageTag(value = "CMD:ApplyPlatFromMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ApplyPlatFromMessage extends MessageContent {
    static String TAG = "ApplyPlatFromMessage";

    public String method;
    public String content;
    public String icon_temp;
    public String account;
    public String uid;

    /**
     * Parcelable needs this creator to rebuild the message from a Parcel; it goes through the
     * Parcel constructor below, so both stay tied to the order writeToParcel uses.
     */
    public static final Creator<ApplyPlatFromMessage> CREATOR = new Creator<ApplyPlatFromMessage>() {
        @Override
        public ApplyPlatFromMessage createFromParcel(Parcel source) {
            return new ApplyPlatFromMessage(source);
        }

        @Override
        public ApplyPlatFromMessage[] newArray(int size) {
            return new ApplyPlatFromMessage[size];
        }
    };

    /**
     * The constructor obtain uses; every field stays null until the caller sets it.
     */
    public ApplyPlatFromMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public ApplyPlatFromMessage(Parcel in) {
        method = in.readString();
        content = in.readString();
        icon_temp = in.readString();
        account = in.readString();
        uid = in.readString();
    }

    /**
     * Decodes the received JSON bytes. When MessageJson.read gives null, the constructor returns
     * at once and all five fields stay null.
     */
    public ApplyPlatFromMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        method = MessageJson.optString(json, "method");
        content = MessageJson.optString(json, "content");
        icon_temp = MessageJson.optString(json, "icon_temp");
        account = MessageJson.optString(json, "account");
        uid = MessageJson.optString(json, "uid");
    }

    @Override
    public byte[] encode() {
        // Writes the same five keys the byte constructor reads, so a key must change in both
        // places together or the receiving side will not find its value.
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "method", method, TAG);
        MessageJson.put(json, "content", content, TAG);
        MessageJson.put(json, "icon_temp", icon_temp, TAG);
        MessageJson.put(json, "account", account, TAG);
        MessageJson.put(json, "uid", uid, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order method, content, icon_temp, account, uid must match the reads in the Parcel
        // constructor, since a Parcel holds values by position, not by name.
        dest.writeString(method);
        dest.writeString(content);
        dest.writeString(icon_temp);
        dest.writeString(account);
        dest.writeString(uid);
    }

    @Override
    public String toString() {
        return "ApplyPlatFromMessage{" +
                "method=" + method +
                ", content=" + content +
                ", icon_temp=" + icon_temp +
                ", account=" + account +
                ", uid=" + uid +
                '}';
    }

    /**
     * An empty message whose fields the caller sets.
     */
    public static ApplyPlatFromMessage obtain() {
        ApplyPlatFromMessage message = new ApplyPlatFromMessage();
        return message;
    }
}
