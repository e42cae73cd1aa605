/*
 * Carries a single string, sendTime, as a chat message. encode writes it as the top-level content
 * value next to optional user and mention info, and the byte[] constructor reads it back from that
 * key. The Parcel path moves only sendTime, and obtain builds an instance with a given value.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费消息
 */
@MessageTag(value = "TEMP:RtcConsume",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ConsumeMessage extends MessageContent {

    private static final String TAG = "OzoConsumeMessage";
    public ConsumeMessage() {
    }

    public ConsumeMessage(Parcel in) {
        // Reads the one value that writeToParcel wrote. User and mention info are not carried
        // through the Parcel.
        setSendTime(ParcelUtils.readFromParcel(in));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            // A null sendTime removes the content key under org.json's put rules, and decoding
            // then leaves sendTime null.
            jsonObj.put("content", sendTime);
        } catch (JSONException e) {}

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns null if UTF-8 encoding throws. JSON errors above are ignored without
            // logging, and the partly built object is still encoded.
            return null;
        }
    }

    public static final Parcelable.Creator<ConsumeMessage> CREATOR = new Parcelable.Creator<ConsumeMessage>() {

        @Override
        public ConsumeMessage createFromParcel(Parcel source) {
            return new ConsumeMessage(source);
        }

        @Override
        public ConsumeMessage[] newArray(int size) {
            return new ConsumeMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getSendTime());
    }

    /**
     * Public and also reachable through the accessors. encode and writeToParcel read its value at
     * call time.
     */
    public String sendTime;


    public void setSendTime(String sendTime){
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * 包含数据。
     *
     * @param sendTime
     *         包含数据内容的字符串。
     */
    public static ConsumeMessage obtain(String sendTime) {
        ConsumeMessage message = new ConsumeMessage();
        message.setSendTime(sendTime);
        return message;
    }

    @Override
    public String toString() {
        return "OzoConsumeMessage{" +
                "sendTime='" + sendTime + '\'' +
                '}';
    }

    public ConsumeMessage(byte[] data) {

        String jsonStr = null;

        if (data == null) {
            // Null input leaves every field unset, without logging.
            return;
        }
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"UnsupportedEncodingException ", e);
        }

        if (jsonStr == null) {
            Log.e(TAG,"jsonStr is null ");
            return;
        }

        try {

            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

            if (jsonObject.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));

            // The has check keeps sendTime null when content is absent, where optString alone
            // would set an empty string.
            if (jsonObject.has("content")) {
                this.sendTime = jsonObject.optString("content");
            }

        } catch (JSONException e) {
            Log.e(TAG,  "JSONException " + e.getMessage());
        }
    }

}
