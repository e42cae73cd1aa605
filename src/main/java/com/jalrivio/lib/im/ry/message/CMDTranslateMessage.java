/*
 * The translation of one chat message, sent back (by "admin") for a OneTranslateActionMessage:
 * msg_uid is the uId of the translated message and translate_text its translation.
 * RongReceiveMessageListener posts it on "message_translate_receive", where ChatFragment shows
 * the text under that message and stores it. Not stored itself and not shown.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "CMD:TranslateResult", flag = MessageTag.NONE)
public class CMDTranslateMessage extends MessageContent {
    static String TAG = "CMDTranslateMessage";

    public String msg_uid;
    public String translate_text;

    public static final Creator<CMDTranslateMessage> CREATOR = new Creator<CMDTranslateMessage>() {
        @Override
        public CMDTranslateMessage createFromParcel(Parcel source) {
            return new CMDTranslateMessage(source);
        }

        @Override
        public CMDTranslateMessage[] newArray(int size) {
            return new CMDTranslateMessage[size];
        }
    };

    public CMDTranslateMessage() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CMDTranslateMessage(Parcel in) {
        msg_uid = in.readString();
        translate_text = in.readString();
    }

    public CMDTranslateMessage(byte[] data) {
        JSONObject json = MessageJson.read(this, data, TAG);
        if (json == null) {
            return;
        }
        msg_uid = MessageJson.optString(json, "msg_uid");
        translate_text = MessageJson.optString(json, "translate_text");
    }

    @Override
    public byte[] encode() {
        JSONObject json = MessageJson.start(this, TAG);
        MessageJson.put(json, "msg_uid", msg_uid, TAG);
        MessageJson.put(json, "translate_text", translate_text, TAG);
        return MessageJson.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg_uid);
        dest.writeString(translate_text);
    }

    @Override
    public String toString() {
        return "CMDTranslateMessage{" +
                "msg_uid=" + msg_uid +
                ", translate_text=" + translate_text +
                '}';
    }
}
