/*
 * Defines a custom IM message flagged so the library stores and counts it, with six string fields
 * stored as top-level JSON keys beside the base class's user and mention info. The byte[]
 * constructor parses them from the wire payload and encode() writes them back. writeToParcel and
 * the Parcel constructor copy the six strings followed by the UserInfo, so the user travels both
 * over the network and across processes. obtain returns an empty instance whose public fields the
 * caller sets directly.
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

@MessageTag(value = "CMD:ReceivePlatFromMsg", flag = MessageTag.ISCOUNTED)
public class ReceivePlayFromMessage extends MessageContent {
    static String TAG = "MSG";

    public String content;
    public String method;
    public String icon;
    public String icon_temp;
    public String currentType;
    public String uid;

    /**
     * The order is content, method, icon, icon_temp, currentType, uid, then UserInfo, matching
     * writeToParcel. UserInfo's class loader is passed so that parcelable can be rebuilt.
     */
    public ReceivePlayFromMessage(Parcel in) {
        content = in.readString();
        method = in.readString();
        icon = in.readString();
        icon_temp = in.readString();
        currentType = in.readString();
        uid = in.readString();
        setUserInfo((UserInfo) in.readParcelable(UserInfo.class.getClassLoader()));
    }

    public ReceivePlayFromMessage() {

    }

    /**
     * Missing keys become empty strings through optString. Null data, bad UTF-8 or a JSON error
     * leave every field null, along with any user or mention info not yet set.
     */
    public ReceivePlayFromMessage(byte[] data) {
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

            this.content = jsonObj.optString("content");
            this.method = jsonObj.optString("method");
            this.icon = jsonObj.optString("icon");
            this.icon_temp = jsonObj.optString("icon_temp");
            this.currentType = jsonObj.optString("currentType");
            this.uid = jsonObj.optString("uid");

            Log.e(TAG, "contentStr is " + this.content);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String toString() {
        return "ReceivePlayFromMessage{" +
                "content='" + content + '\'' +
                ", method='" + method + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_temp='" + icon_temp + '\'' +
                ", currentType='" + currentType + '\'' +
                ", uid='" + uid + '\'' +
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

            // putOpt skips null values, so unset fields are simply absent and decode as empty
            // strings.
            jsonObj.putOpt("content", this.content);
            jsonObj.putOpt("method", this.method);
            jsonObj.putOpt("icon", this.icon);
            jsonObj.putOpt("icon_temp", this.icon_temp);
            jsonObj.putOpt("currentType", this.currentType);
            jsonObj.putOpt("uid", this.uid);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        // A JSON failure above is only logged and the partly built object is still encoded. null
        // comes back only when UTF-8 encoding fails.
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
        dest.writeString(this.content);
        dest.writeString(this.method);
        dest.writeString(this.icon);
        dest.writeString(this.icon_temp);
        dest.writeString(this.currentType);
        dest.writeString(this.uid);
        // The user info goes last, after the strings, and may be null. writeParcelable records
        // null so that readParcelable returns null on the other side.
        dest.writeParcelable(getUserInfo(), 0);
    }

    public static final Creator<ReceivePlayFromMessage> CREATOR = new Creator<ReceivePlayFromMessage>() {

        public ReceivePlayFromMessage createFromParcel(Parcel source) {
            return new ReceivePlayFromMessage(source);
        }

        public ReceivePlayFromMessage[] newArray(int size) {
            return new ReceivePlayFromMessage[size];
        }
    };

    /**
     * 创建消息实例。
     *
     * @return ReceivePlayFromMessage 消息内容。
     */
    public static ReceivePlayFromMessage obtain() {

        ReceivePlayFromMessage model = new ReceivePlayFromMessage();
        return model;
    }
}
