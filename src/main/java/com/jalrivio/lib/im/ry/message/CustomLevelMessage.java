/*
 * Carries an upgrade notice as one content string plus optional sender and mention data held by
 * the base class. The byte-array constructor decodes incoming bytes as UTF-8 JSON, and encode
 * produces the same shape. The Parcel constructor and writeToParcel copy only content. obtain
 * returns an empty message for the caller to fill.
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

// 升级消息
@MessageTag(value = "CMD:UPGRADE",
        flag = 16)
public class CustomLevelMessage extends MessageContent {

    static String TAG = "MSG";

    public String content;

    public static final Creator<CustomLevelMessage> CREATOR = new Creator<CustomLevelMessage>() {
        @Override
        public CustomLevelMessage createFromParcel(Parcel source) {
            return new CustomLevelMessage(source);
        }

        @Override
        public CustomLevelMessage[] newArray(int size) {
            return new CustomLevelMessage[size];
        }
    };

    /**
     * Only content is restored from a parcel, so user and mention data do not survive that path.
     */
    public CustomLevelMessage(Parcel in) {
        content = in.readString();
    }

    public CustomLevelMessage() {

    }

    /**
     * Null data, a bad encoding or malformed JSON is logged and returns with content unset instead
     * of throwing.
     */
    public CustomLevelMessage(byte[] data) {
        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }

        String jsonStr = null;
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
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getJSONObject throws if user or mentionedInfo is not an object, which skips reading
            // content.
            if (jsonObject.has("user")) {
                JSONObject userinfoJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userinfoJson));
            }
            if (jsonObject.has("mentionedInfo")) {
                JSONObject mentionedInfoJson = jsonObject.getJSONObject("mentionedInfo");
                setMentionedInfo(parseJsonToMentionInfo(mentionedInfoJson));
            }
            // An absent content key decodes as an empty string.
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "CustomLevelMessage{" +
                "content='" + content + '\'' +
                '}';
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());

            // put drops the key when content is null. Such a message encodes as {} plus any user
            // or mention data and decodes back with content "".
            jsonObject.put("content", content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // Returns null only when UTF-8 is unavailable.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static CustomLevelMessage obtain() {
        CustomLevelMessage msg = new CustomLevelMessage();
        return msg;
    }
}
