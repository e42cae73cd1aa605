/*
 * Defines a custom IM message that carries a channel name and a nickname as top-level keys of a
 * flat JSON payload, beside the base class's user and mention info. The byte[] constructor parses
 * that payload and encode() builds it. The Parcel constructor and writeToParcel carry the two
 * strings in the same order. obtain is the factory that fills both fields through the setters.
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

@MessageTag(value = "CMD:LOCALTIMEOUT", flag = MessageTag.NONE)
public class LocalTimeOutMessage extends MessageContent {
    static String TAG = "MSG";
    public String channel_name;
    public String nickname;

    /**
     * Read order must match writeToParcel: channel_name first, then nickname.
     */
    public LocalTimeOutMessage(Parcel in) {
        channel_name = in.readString();
        nickname = in.readString();
    }

    public LocalTimeOutMessage() {

    }

    /**
     * Decodes the wire bytes. Null input, bad UTF-8 or malformed JSON leave both fields null
     * instead of throwing.
     */
    public LocalTimeOutMessage(byte[] data) {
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

            Log.e(TAG, "contentJson is " + jsonObj);

            this.channel_name = jsonObj.optString("channel_name");
            // Unlike channel_name, nickname is read with getString, so a payload without it throws
            // here. channel_name has already been set by then, so the message keeps the channel
            // and a null nickname.
            this.nickname = jsonObj.getString("nickname");

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    public String toString() {
        return "LocalTimeOutMessage{" +
                ", channel_name='" + channel_name + '\'' +
                ", nickname='" + nickname + '\'' +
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

            // Null fields are left out of the JSON entirely. A decoder then sees channel_name as
            // an empty string and fails the nickname lookup described above.
            if (getChannel_name() != null) {
                jsonObj.put("channel_name", getChannel_name());
            }
            if (getNickname() != null) {
                jsonObj.put("nickname", getNickname());
            }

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

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(channel_name);
        dest.writeString(nickname);
    }

    public static final Creator<LocalTimeOutMessage> CREATOR = new Creator<LocalTimeOutMessage>() {

        public LocalTimeOutMessage createFromParcel(Parcel source) {
            return new LocalTimeOutMessage(source);
        }

        public LocalTimeOutMessage[] newArray(int size) {
            return new LocalTimeOutMessage[size];
        }
    };

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 创建消息实例。
     *
     * @return LocalTimeOutMessage 消息内容。
     */
    public static LocalTimeOutMessage obtain(String channel_name, String nickname) {

        LocalTimeOutMessage model = new LocalTimeOutMessage();
        model.setChannel_name(channel_name);
        model.setNickname(nickname);

        return model;
    }
}
