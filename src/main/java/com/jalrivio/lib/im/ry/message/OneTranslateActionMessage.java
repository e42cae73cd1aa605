/*
 * Defines a custom IM message flagged so the library stores and counts it. It carries six string
 * fields as top-level JSON keys beside the base class's user and mention info. encode() builds
 * that payload and the byte[] constructor parses it. writeToParcel and the Parcel constructor copy
 * the same six values between processes. obtain is the factory that fills all six and turns the
 * numeric timestamp into a string.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CMD:TranslateOneMsg", flag = MessageTag.ISCOUNTED)
public class OneTranslateActionMessage extends MessageContent {
    static String TAG = "OneTranslateActionMessage";

    public String send_uid;
    public String receive_uid;
    public String receive_lang;
    public String msg_uid;
    public String text;
    public String msg_timestamp;

    /**
     * Reads msg_timestamp before text, the same order writeToParcel uses. That order differs from
     * the field declarations, so follow writeToParcel, not the declarations, when adding fields.
     */
    public OneTranslateActionMessage(Parcel in) {
        send_uid = in.readString();
        receive_uid = in.readString();
        receive_lang = in.readString();
        msg_uid = in.readString();
        msg_timestamp = in.readString();
        text = in.readString();
    }

    public OneTranslateActionMessage() {

    }

    /**
     * Each field is read with optString, so missing keys become empty strings instead of failing.
     * Only null input, bad UTF-8 or a JSON error leave the fields null.
     */
    public OneTranslateActionMessage(byte[] data) {
        String jsonStr = null;

        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException ", e);
        }
        Log.e(TAG, "jsonStr is " + jsonStr);
        if (jsonStr == null) {
            Log.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            this.send_uid = jsonObj.optString("send_uid");
            this.receive_uid = jsonObj.optString("receive_uid");
            this.receive_lang = jsonObj.optString("receive_lang");
            this.msg_uid = jsonObj.optString("msg_uid");
            this.msg_timestamp = jsonObj.optString("msg_timestamp");
            this.text = jsonObj.optString("text");


        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String toString() {
        return "OneTranslateActionMessage{" +
                "send_uid='" + send_uid + '\'' +
                ", receive_uid='" + receive_uid + '\'' +
                ", receive_lang='" + receive_lang + '\'' +
                ", msg_uid='" + msg_uid + '\'' +
                ", msg_timestamp=" + msg_timestamp +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            // put removes a key whose value is null, so a null field is absent from the payload
            // and decodes as an empty string on the other side.
            jsonObj.put("send_uid", send_uid);
            jsonObj.put("receive_uid", receive_uid);
            jsonObj.put("receive_lang", receive_lang);
            jsonObj.put("msg_uid", msg_uid);
            jsonObj.put("msg_timestamp", msg_timestamp);
            jsonObj.put("text", text);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        // Errors while building the JSON are only logged, so the bytes may hold just the keys
        // added before the failure. null is returned only if UTF-8 encoding fails.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(send_uid);
        dest.writeString(receive_uid);
        dest.writeString(receive_lang);
        dest.writeString(msg_uid);
        dest.writeString(msg_timestamp);
        dest.writeString(text);
    }

    public static final Creator<OneTranslateActionMessage> CREATOR = new Creator<OneTranslateActionMessage>() {

        public OneTranslateActionMessage createFromParcel(Parcel source) {
            return new OneTranslateActionMessage(source);
        }

        public OneTranslateActionMessage[] newArray(int size) {
            return new OneTranslateActionMessage[size];
        }
    };

    /**
     * 创建消息实例。
     *
     * @return OneTranslateActionMessage 消息内容。
     */
    public static OneTranslateActionMessage obtain(String send_uid, String receive_uid, String receive_lang,
                                                   String msg_uid, Long msg_timestamp, String text) {

        OneTranslateActionMessage model = new OneTranslateActionMessage();

        model.send_uid = send_uid;
        model.receive_uid = receive_uid;
        model.receive_lang = receive_lang;
        model.msg_uid = msg_uid;
        // The timestamp is kept as its decimal string, so 12345L becomes "12345". A null Long
        // throws a NullPointerException here.
        model.msg_timestamp = msg_timestamp.toString();
        model.text = text;
        return model;
    }
}
