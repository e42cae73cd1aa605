/*
 * Carries a quick-text message with male and female text variants and a method string. encode
 * nests those three values in a content object. The byte[] constructor keeps the whole content
 * value as raw text in content, then parses male_text, female_text and method out of it. The
 * Parcel path copies all four strings in a fixed order, and instances built by obtain are filled
 * through the public fields.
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

@MessageTag(value = "CMD:QuickTextMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomQuickTextMessage extends MessageContent {
    public String content;
    public String male_text;
    public String female_text;
    public String method;
    static String TAG = "CustomQuickTextMessage";
    public static final Creator<CustomQuickTextMessage> CREATOR = new Creator<CustomQuickTextMessage>() {
        public CustomQuickTextMessage createFromParcel(Parcel source) {
            return new CustomQuickTextMessage(source);
        }

        public CustomQuickTextMessage[] newArray(int size) {
            return new CustomQuickTextMessage[size];
        }
    };

    /**
     * Reads four strings in the same order writeToParcel writes them.
     */
    public CustomQuickTextMessage(Parcel in) {
        this.content = in.readString();
        this.male_text = in.readString();
        this.female_text = in.readString();
        this.method = in.readString();
    }

    public CustomQuickTextMessage() {
    }

    /**
     * Null data returns with every field null.
     */
    public CustomQuickTextMessage(byte[] data) {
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

            // content keeps the nested object's JSON text, because optString converts an object
            // value to its string form. For example {"content":{"method":"a"}} leaves content
            // holding {"method":"a"} and method "a". If that text is not valid JSON, the next line
            // throws, leaving content set and the three text fields null.
            this.content = jsonObj.optString("content");
            //content
            JSONObject contentObj = new JSONObject(this.content);
            this.male_text = contentObj.optString("male_text");
            this.female_text = contentObj.optString("female_text");
            this.method = contentObj.optString("method");

            Log.e(TAG, "contentStr is " + this.content);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String toString() {
        return "CustomQuickTextMessage{content='" + content + '\'' +
                ", male_text='" + male_text + '\'' +
                ", female_text='" + female_text + '\'' +
                ", method='" + method + '\'' +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The content field itself is not written: content is rebuilt from male_text, female_text and
     * method, so a value assigned only to content is lost on the round trip. Android's
     * JSONObject.put drops a key whose value is null, and the decoder then reads that key back as
     * a non-null default.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            JSONObject contentObj = new JSONObject();
            contentObj.put("male_text", male_text);
            contentObj.put("female_text", female_text);
            contentObj.put("method", method);
            jsonObj.putOpt("content", contentObj);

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

    /**
     * Order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(male_text);
        dest.writeString(female_text);
        dest.writeString(method);
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @return 携带数据的CustomQuickTextMessage消息实体。
     */
    public static CustomQuickTextMessage obtain() {
        CustomQuickTextMessage model = new CustomQuickTextMessage();
        return model;
    }
}
