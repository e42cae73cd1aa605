/*
 * Carries one free-form content string as a stored, counted message. encode serializes it to JSON
 * and the byte[] constructor parses it back; it can also be copied across a Parcel. The JSON also
 * carries the optional user and mentionedInfo from the MessageContent base, and the Parcel path
 * writes and reads content and user. Callers get an empty instance from obtain or the no-argument
 * constructor and assign the public content field directly.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CMD:QbtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomQbtMessage extends MessageContent {
    static String TAG = "MSG";
    public static final Creator<CustomQbtMessage> CREATOR = new Creator<CustomQbtMessage>() {
        public CustomQbtMessage createFromParcel(Parcel source) {
            return new CustomQbtMessage(source);
        }

        public CustomQbtMessage[] newArray(int size) {
            return new CustomQbtMessage[size];
        }
    };
    public String content;

    /**
     * Reads the content and user info in the order writeToParcel writes them.
     */
    public CustomQbtMessage(Parcel in) {
        this.content = in.readString();
        this.setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    public CustomQbtMessage() {
    }

    /**
     * Null input returns with content null. content is read with optString, so a missing key gives
     * a default rather than null, and a nested object arrives as its JSON text. A JSON syntax
     * error is only logged.
     */
    public CustomQbtMessage(byte[] data) {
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
            if (jsonObj.has("user")) {
                this.setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo")) {
                this.setMentionedInfo(this.parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }

            this.content = jsonObj.optString("content");
            Log.e(TAG, "contentStr is " + this.content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    /**
     * Appends the user name only when user info is set, so getName is never called on null here.
     */
    public String toString() {
        return "CustomQbtMessage{content='" + this.content + '\'' + "userInfo=" + this.getUserInfo() + '\'' + (this.getUserInfo() != null ? "userInfo.name='" + this.getUserInfo().getName() + "'" : "") + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * putOpt skips a null content, so an instance from obtain with content unset encodes without a
     * content key, and decoding then yields a non-null default. JSON errors are logged and the
     * partial object is still returned; null comes back only on an encoding failure.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (this.getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }

            if (this.getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }

            jsonObj.putOpt("content", this.content);
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
            return null;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeParcelable(this.getUserInfo(), flags);
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @return 携带数据的CustomQbtMessage消息实体。
     */
    public static CustomQbtMessage obtain() {
        return new CustomQbtMessage();
    }
}
