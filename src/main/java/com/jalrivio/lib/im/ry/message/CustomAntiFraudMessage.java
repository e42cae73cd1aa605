/*
 * Carries a plain-text anti-fraud broadcast for the IM library as a single content string.
 * Incoming bytes go through the byte-array constructor, which decodes UTF-8 JSON and copies
 * optional sender and mention data into the base class. encode builds the same JSON shape back
 * into bytes. The Parcel constructor and writeToParcel move only content between processes, and
 * obtain builds an outgoing message from a string.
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

// 反诈广播消息
@MessageTag(value = "CMD:AntiFraudAlert", flag = 3)
public class CustomAntiFraudMessage extends MessageContent {

    static String TAG = "MSG";

    public String content;

    /**
     * Lets Android rebuild instances from a Parcel by forwarding to the Parcel constructor, which
     * sets the field order.
     */
    public static final Creator<CustomAntiFraudMessage> CREATOR = new Creator<CustomAntiFraudMessage>() {
        @Override
        public CustomAntiFraudMessage createFromParcel(Parcel source) {
            return new CustomAntiFraudMessage(source);
        }

        @Override
        public CustomAntiFraudMessage[] newArray(int size) {
            return new CustomAntiFraudMessage[size];
        }
    };

    /**
     * Reads only content, so sender and mention data set by the byte constructor do not survive a
     * parcel round trip. The read order must match writeToParcel.
     */
    public CustomAntiFraudMessage(Parcel in) {
        content = in.readString();
    }

    public CustomAntiFraudMessage() {

    }

    /**
     * Never throws on bad input. Null data, a failed UTF-8 decode or malformed JSON each log and
     * return, leaving content null if the failure comes before it is read.
     */
    public CustomAntiFraudMessage(byte[] data) {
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
            // user and mentionedInfo are optional. getJSONObject throws when either key holds a
            // non-object, and that skips the content read below.
            if (jsonObject.has("user")) {
                JSONObject userinfoJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userinfoJson));
            }
            if (jsonObject.has("mentionedInfo")) {
                JSONObject mentionedInfoJson = jsonObject.getJSONObject("mentionedInfo");
                setMentionedInfo(parseJsonToMentionInfo(mentionedInfoJson));
            }
            // A missing content key yields an empty string rather than null, so {"user":{...}}
            // decodes with content "".
            content = jsonObject.optString("content");
            Log.e(TAG, "contentStr is " + content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CustomQbtMessage{");
        builder.append("content='").append(content).append('\'');
        builder.append("userInfo=").append(getUserInfo()).append('\'');
        String name = getUserInfo() != null ? ("userInfo.name='" + getUserInfo().getName() + "'") : "";
        builder.append(name);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public byte[] encode() {
        // putOpt skips null values, so a message with null content encodes as {} plus any user or
        // mention data. A JSON failure here still returns the partly built object; null comes back
        // only if UTF-8 is unavailable.
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());

            jsonObject.putOpt("content", content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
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

    public static CustomAntiFraudMessage obtain(String content) {
        CustomAntiFraudMessage msg = new CustomAntiFraudMessage();
        msg.content = content;
        return msg;
    }
}
