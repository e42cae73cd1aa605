/*
 * Defines a custom IM message whose payload is a JSON object that holds a second JSON document,
 * stored as a string under "content". The byte[] constructor and encode() are the two directions
 * of that wire format. The Parcel constructor, writeToParcel and CREATOR carry the same five
 * fields between processes in a fixed order. Sender and mention info go through the MessageContent
 * base class and sit beside the inner string.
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

@MessageTag(value = "CMD:LocalInsert", flag = 16)
public class LocalInsertMessage extends MessageContent {
    static String TAG = "MSG";

    public String content;
    public String type;
    public String uid;
    public String method;
    public int duration;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one without the
     * other shifts every later value.
     */
    public LocalInsertMessage(Parcel in) {
        content = in.readString();
        type = in.readString();
        uid = in.readString();
        method = in.readString();
        duration = in.readInt();
    }

    public LocalInsertMessage() {

    }

    /**
     * Decodes the wire bytes without throwing. On null input, bad UTF-8 or any JSON error the
     * strings stay null and duration stays 0.
     */
    public LocalInsertMessage(byte[] data) {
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

            // The inner payload is itself a string. If the key is missing, optString gives "" and
            // the next line throws, which the catch turns into an empty message. For
            // {"content":"{\"type\":\"a\",\"duration\":5}"}, type becomes "a" and duration 5,
            // while the absent content, uid and method become empty strings.
            String content = jsonObj.optString("content");

            JSONObject contentJson = new JSONObject(content);

            Log.e(TAG, "contentJson is " + contentJson);

            this.content = contentJson.optString("content");
            this.type = contentJson.optString("type");
            this.uid = contentJson.optString("uid");
            this.method = contentJson.optString("method");
            this.duration = contentJson.optInt("duration");

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String toString() {
        return "LocalInsertMessage{" +
                "content='" + content + '\'' +
                ", type='" + type + '\'' +
                ", uid='" + uid + '\'' +
                ", method='" + method + '\'' +
                ", duration=" + duration +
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

            JSONObject contentJson = new JSONObject();
            contentJson.put("content", content);
            contentJson.put("type", type);
            contentJson.put("uid", uid);
            contentJson.put("method", method);
            contentJson.put("duration", duration);
            // The inner object is stored as a string rather than a nested object, so decoding must
            // parse it a second time. put drops null values, so null fields come back as empty
            // strings after a round trip.
            jsonObj.put("content", contentJson.toString());

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        // A JSONException above is only logged, so the keys added before it are still encoded.
        // null is returned only when UTF-8 encoding fails.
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
        dest.writeString(content);
        dest.writeString(type);
        dest.writeString(uid);
        dest.writeString(method);
        dest.writeInt(duration);
    }

    public static final Creator<LocalInsertMessage> CREATOR = new Creator<LocalInsertMessage>() {

        public LocalInsertMessage createFromParcel(Parcel source) {
            return new LocalInsertMessage(source);
        }

        public LocalInsertMessage[] newArray(int size) {
            return new LocalInsertMessage[size];
        }
    };

    /**
     * 创建消息实例。
     *
     * @return LocalInsertMessage 消息内容。
     */
    public static LocalInsertMessage obtain() {

        LocalInsertMessage model = new LocalInsertMessage();
        return model;
    }
}
