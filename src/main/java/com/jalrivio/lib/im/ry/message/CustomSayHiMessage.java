/*
 * Carries a greeting as a single content string, counted and persisted. encode writes it next to
 * the optional user and mentionedInfo objects from the MessageContent base, and the byte[]
 * constructor reads all three back; the Parcel path carries only content. Callers create an empty
 * instance with obtain and set the public content field.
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

@MessageTag(value = "CMD:SAYHI", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomSayHiMessage extends MessageContent {
    public String content;
    static String TAG = "MSG";
    public static final Creator<CustomSayHiMessage> CREATOR = new Creator<CustomSayHiMessage>() {
        public CustomSayHiMessage createFromParcel(Parcel source) {
            return new CustomSayHiMessage(source);
        }

        public CustomSayHiMessage[] newArray(int size) {
            return new CustomSayHiMessage[size];
        }
    };

    /**
     * Reads the single string writeToParcel writes; user and mention info are not part of the
     * Parcel form.
     */
    public CustomSayHiMessage(Parcel in) {
        this.content = in.readString();
    }

    public CustomSayHiMessage() {
    }

    /**
     * Null data leaves content null. optString gives a non-null default for a missing content key
     * and the JSON text for a nested object. Malformed JSON is logged and leaves content unset.
     */
    public CustomSayHiMessage(byte[] data) {
        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            Log.e(TAG, "UnsupportedEncodingException ", e1);
        }
        Log.e(TAG, "jsonStr is " + jsonStr);

        if (jsonStr == null) {
            Log.e(TAG, "jsonStr is null ");
            return;
        }
        try {
            JSONObject jsonObj;
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            this.content = jsonObj.optString("content");

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * JSONObject.put drops a null content, so the message then encodes without that key. After a
     * JSONException the partly built object is still returned; null comes back only when UTF-8
     * encoding fails.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            jsonObj.put("content", content);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @return 携带数据的CustomSayHiMessage消息实体。
     */
    public static CustomSayHiMessage obtain() {
        CustomSayHiMessage model = new CustomSayHiMessage();
        return model;
    }
}
