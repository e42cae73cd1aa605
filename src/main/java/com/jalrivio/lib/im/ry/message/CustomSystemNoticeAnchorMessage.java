/*
 * A system notice to the host, inserted in the "admin1" system conversation by
 * RongReceiveMessageListener (CommenCMDMessage type 7) and drawn by
 * CustomSystemNoticeAnchorProvider: a title, text, an optional image and an optional link
 * (link_title shown, link_cont opened), with its send time as text.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The tag value is the name that identifies this type on the wire, so sender and receiver must
 * register the same string. ISPERSISTED keeps the notice in local history, and ISCOUNTED adds it
 * to the unread count of the conversation it is inserted in.
 */
@MessageTag(value = "CMD:SystemNoticeAnchor", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CustomSystemNoticeAnchorMessage extends MessageContent {
    /**
     * Label handed to every MessageJson call below.
     */
    static String TAG = "CustomSystemNoticeAnchorMessage";

    public String title;
    public String content;
    public String image;
    public String link_cont;
    public String link_title;
    /**
     * Kept as text, not as a number, both in the JSON and in the parcel.
     */
    public String sentTime;

    /**
     * Parcelable factory that rebuilds a notice crossing a process boundary; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<CustomSystemNoticeAnchorMessage> CREATOR = new Creator<CustomSystemNoticeAnchorMessage>() {
        @Override
        public CustomSystemNoticeAnchorMessage createFromParcel(Parcel source) {
            return new CustomSystemNoticeAnchorMessage(source);
        }

        @Override
        public CustomSystemNoticeAnchorMessage[] newArray(int size) {
            return new CustomSystemNoticeAnchorMessage[size];
        }
    };

    public CustomSystemNoticeAnchorMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CustomSystemNoticeAnchorMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        image = in.readString();
        link_cont = in.readString();
        link_title = in.readString();
        sentTime = in.readString();
    }

    /**
     * Decodes the wire bytes. When MessageJson.read yields null, the constructor returns early and
     * all six fields stay null.
     */
    public CustomSystemNoticeAnchorMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        title = MessageJson.optString(json, "title");
        content = MessageJson.optString(json, "content");
        image = MessageJson.optString(json, "image");
        link_cont = MessageJson.optString(json, "link_cont");
        link_title = MessageJson.optString(json, "link_title");
        sentTime = MessageJson.optString(json, "sentTime");
    }

    /**
     * Writes each field as a flat key named like the field, the same keys the byte constructor
     * reads, so renaming a key on one side alone drops that field on receipt.
     */
    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "title", title, TAG);
        MessageJson.put(json, "content", content, TAG);
        MessageJson.put(json, "image", image, TAG);
        MessageJson.put(json, "link_cont", link_cont, TAG);
        MessageJson.put(json, "link_title", link_title, TAG);
        MessageJson.put(json, "sentTime", sentTime, TAG);
        return MessageJson.bytes(json);
    }

    /**
     * The order must match the Parcel constructor field for field. Swapping two writes here would
     * swap those values on the other side, for example link_cont and link_title.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(image);
        dest.writeString(link_cont);
        dest.writeString(link_title);
        dest.writeString(sentTime);
    }

    @Override
    public String toString() {
        return "CustomSystemNoticeAnchorMessage{" +
                "title=" + title +
                ", content=" + content +
                ", image=" + image +
                ", link_cont=" + link_cont +
                ", link_title=" + link_title +
                ", sentTime=" + sentTime +
                '}';
    }

    /**
     * An empty notice whose fields the caller sets.
     */
    public static CustomSystemNoticeAnchorMessage obtain() {
        CustomSystemNoticeAnchorMessage message = new CustomSystemNoticeAnchorMessage();
        return message;
    }
}
