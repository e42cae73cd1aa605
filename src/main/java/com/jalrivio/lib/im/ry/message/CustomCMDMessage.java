/*
 * Carries a command whose connection details are packed as JSON text inside content. The
 * byte-array constructor decodes the outer UTF-8 JSON and takes optional sender and mention data.
 * It then parses content to fill agoraToken, channelName, id, connType, uid, nickname and method.
 * encode writes back only content with the optional user and mention data, so the parsed fields
 * reach the wire only through content. The Parcel constructor and writeToParcel copy all eight
 * strings in one order.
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

// 命令消息
@MessageTag(value = "CMD:TXTMsg",
        flag = 16)
public class CustomCMDMessage extends MessageContent {

    static String TAG = "MSG";

    public String content;

    public static final Creator<CustomCMDMessage> CREATOR = new Creator<CustomCMDMessage>() {
        @Override
        public CustomCMDMessage createFromParcel(Parcel source) {
            return new CustomCMDMessage(source);
        }

        @Override
        public CustomCMDMessage[] newArray(int size) {
            return new CustomCMDMessage[size];
        }
    };

    /**
     * Derived from content by the byte-array constructor. encode never reads them, so setting them
     * alone does not change what is sent.
     */
    public String agoraToken;
    public String channelName;
    public String connType;
    public String id;
    public String uid;
    public String nickname;
    public String method;

    /**
     * Reads eight strings in the same order writeToParcel writes them.
     */
    public CustomCMDMessage(Parcel in) {
        content = in.readString();
        agoraToken = in.readString();
        channelName = in.readString();
        connType = in.readString();
        id = in.readString();
        uid = in.readString();
        nickname = in.readString();
        method = in.readString();
    }

    public CustomCMDMessage() {

    }

    public CustomCMDMessage(byte[] data) {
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
        if (jsonStr == null) {
            Log.e(TAG, "jsonStr is null ");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                JSONObject userinfoJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userinfoJson));
            }
            if (jsonObject.has("mentionedInfo")) {
                JSONObject mentionedInfoJson = jsonObject.getJSONObject("mentionedInfo");
                setMentionedInfo(parseJsonToMentionInfo(mentionedInfoJson));
            }
            // content is assigned only when the key exists; otherwise it stays null.
            if (jsonObject.has("content")) {
                content = jsonObject.optString("content");
            }
            if (content == null) {
                Log.e(TAG, "content is null ");
                return;
            }
            // The payload carries the agoraToken, so it is not logged
            JSONObject contentJson = new JSONObject(content);

            // optString fills these first five with empty strings when keys are absent, but
            // getString throws for a missing key. A missing nickname leaves both nickname and
            // method null, and a missing method leaves only method null; the fields above keep
            // their values.
            agoraToken = contentJson.optString("agoraToken");
            channelName = contentJson.optString("channelName");
            id = contentJson.optString("id");
            connType = contentJson.optString("connType");
            uid = contentJson.optString("uid");
            nickname = contentJson.getString("nickname");
            method = contentJson.getString("method");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "CustomCMDMessage{" +
                "content='" + content + '\'' +
                ", agoraToken='" + agoraToken + '\'' +
                ", channelName='" + channelName + '\'' +
                ", connType='" + connType + '\'' +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }

    @Override
    public byte[] encode() {
        // Only content, user and mention data are written. putOpt skips null, so a message with
        // null content encodes without that key.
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
        dest.writeString(agoraToken);
        dest.writeString(channelName);
        dest.writeString(connType);
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(method);
    }

    /**
     * Returns an empty message. The caller must set content to the JSON text, since encode ignores
     * the separate fields.
     */
    public static CustomCMDMessage obtain() {
        CustomCMDMessage msg = new CustomCMDMessage();
        return msg;
    }
}
