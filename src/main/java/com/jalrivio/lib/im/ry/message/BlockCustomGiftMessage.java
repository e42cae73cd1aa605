/*
 * A gift message drawn with the block mark by BlockCustomGiftMsgProvider. Like
 * CustomGiftMessage, the gift travels as JSON text in content, from which id, name, icon,
 * dynamic and diamond are read; the provider shows icon, sums up by name and opens dynamic on a
 * tap.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the object name that both ends match the message by, so it must stay as the
 * sender writes it. ISPERSISTED with ISCOUNTED keeps the message in local history and counts it as
 * unread.
 */
@MessageTag(value = "CMD:BlockGIFTMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class BlockCustomGiftMessage extends MessageContent {
    /**
     * Log tag passed to MessageJson on every read, start and put, and to RLog when the gift text
     * fails to parse.
     */
    static String TAG = "BlockCustomGiftMessage";

    /**
     * encode writes only this field. The five fields below are filled from it on decode and travel
     * on their own only through a Parcel, so changing them without changing content does not reach
     * the other end.
     */
    public String content;
    public String id;
    public String name;
    public String icon;
    public String dynamic;
    public String diamond;

    public static final Creator<BlockCustomGiftMessage> CREATOR = new Creator<BlockCustomGiftMessage>() {
        @Override
        public BlockCustomGiftMessage createFromParcel(Parcel source) {
            return new BlockCustomGiftMessage(source);
        }

        @Override
        public BlockCustomGiftMessage[] newArray(int size) {
            return new BlockCustomGiftMessage[size];
        }
    };

    public BlockCustomGiftMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public BlockCustomGiftMessage(Parcel in) {
        content = in.readString();
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        dynamic = in.readString();
        diamond = in.readString();
    }

    /**
     * Builds the message from the received bytes. A null from MessageJson.read leaves all six
     * fields null.
     */
    public BlockCustomGiftMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        content = MessageJson.optString(json, "content");
        // Without content there is no gift to read, so id through diamond stay null.
        if (content == null) {
            return;
        }
        // content holds a second JSON object as text, e.g.
        // {"id":"7","name":"Rose","diamond":"10"}, which gives id "7", name "Rose" and diamond
        // "10". If content is not JSON object text, the exception is logged, content is kept and
        // the gift fields stay null.
        try {
            JSONObject gift = new JSONObject(content);
            id = MessageJson.optString(gift, "id");
            name = MessageJson.optString(gift, "name");
            icon = MessageJson.optString(gift, "icon");
            dynamic = MessageJson.optString(gift, "dynamic");
            diamond = MessageJson.optString(gift, "diamond");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "content", content, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or fields land in
        // the wrong members.
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(dynamic);
        dest.writeString(diamond);
    }

    @Override
    public String toString() {
        return "BlockCustomGiftMessage{" +
                "content=" + content +
                ", id=" + id +
                ", name=" + name +
                ", icon=" + icon +
                ", dynamic=" + dynamic +
                ", diamond=" + diamond +
                '}';
    }
}
