/*
 * Carries an exit notice as a single content string, with optional sender and mention data held by
 * the base class. The byte-array constructor decodes UTF-8 JSON into these, and encode writes the
 * same shape back. The Parcel constructor and writeToParcel copy only content. obtain returns an
 * empty message for the caller to fill.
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

// 退出消息
@MessageTag(value = "CMD:ExitMsg",
        flag = 16)
public class CustomExitMessage extends MessageContent {

    static String TAG = "MSG";

    public String content;

    public static final Creator<CustomExitMessage> CREATOR = new Creator<CustomExitMessage>() {
        @Override
        public CustomExitMessage createFromParcel(Parcel source) {
            return new CustomExitMessage(source);
        }

        @Override
        public CustomExitMessage[] newArray(int size) {
            return new CustomExitMessage[size];
        }
    };

    /**
     * Only content crosses the parcel, so user and mention data set during decoding are dropped
     * there.
     */
    public CustomExitMessage(Parcel in) {
        content = in.readString();
    }

    public CustomExitMessage() {

    }

    /**
     * Null data, a failed UTF-8 decode or malformed JSON are logged and leave content null instead
     * of throwing.
     */
    public CustomExitMessage(byte[] data) {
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
            // A user or mentionedInfo key that holds something other than an object throws, which
            // skips the content read below.
            if (jsonObject.has("user")) {
                JSONObject userinfoJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userinfoJson));
            }
            if (jsonObject.has("mentionedInfo")) {
                JSONObject mentionedInfoJson = jsonObject.getJSONObject("mentionedInfo");
                setMentionedInfo(parseJsonToMentionInfo(mentionedInfoJson));
            }
            // An absent content key gives an empty string, not null.
            content = jsonObject.optString("content");
            Log.e(TAG, "contentStr is " + content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "CustomExitMessage{" +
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

            // A null content is left out entirely. Encoding an empty message gives just {} plus
            // any user or mention data, and decoding that yields content "".
            if (null != content)
                jsonObject.putOpt("content", content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            // null is returned only when UTF-8 cannot be used; a JSON failure above still returns
            // whatever was built.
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

    public static CustomExitMessage obtain() {
        CustomExitMessage msg = new CustomExitMessage();
        return msg;
    }
}
