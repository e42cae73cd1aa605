/*
 * Carries a local voice clip as an audio Uri plus an integer duration, in three forms: JSON bytes
 * written by encode and read back by the byte[] constructor, a Parcel written by writeToParcel and
 * read by the Parcel constructor, and plain fields set through obtain or the Uri constructor. The
 * JSON wraps the optional user and mentionedInfo objects from the MessageContent base around a
 * content object holding url and duration. The two Parcel methods must keep the same field order.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value identifies this content type, and the flags OR together persisted and counted.
 */
@MessageTag(value = "CMD:LocalVoice", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED, messageHandler =
        LocalVoiceMessageHandler.class)
public class CustomLocalVoiceMessage extends MessageContent {

    private Uri mUri;
    private int mDuration;
    static String TAG = "CustomLocalVoiceMessage";
    public static final Creator<CustomLocalVoiceMessage> CREATOR = new Creator<CustomLocalVoiceMessage>() {
        public CustomLocalVoiceMessage createFromParcel(Parcel source) {
            return new CustomLocalVoiceMessage(source);
        }

        public CustomLocalVoiceMessage[] newArray(int size) {
            return new CustomLocalVoiceMessage[size];
        }
    };

    /**
     * Reads the Uri first and the duration second, the order writeToParcel writes them, so the two
     * sides must change together.
     */
    public CustomLocalVoiceMessage(Parcel in) {
        setUri(ParcelUtils.<Uri>readFromParcel(in, Uri.class));
        mDuration = ParcelUtils.readIntFromParcel(in);
    }

    public CustomLocalVoiceMessage(Uri uri, int duration) {
        setUri(uri);
        mDuration = duration;
    }

    public Uri getUri() {
        return mUri;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * A null array returns at once, leaving mUri null and mDuration 0. Any JSONException is logged
     * and swallowed, so fields parsed before the failure stay set and the rest keep their
     * defaults.
     */
    public CustomLocalVoiceMessage(byte[] data) {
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
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }

            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            // optString turns a nested content object back into its JSON text, so this parses both
            // the object form encode writes and a content value sent as a JSON string. A missing
            // content key makes this constructor throw; the exception is caught below, after user
            // info has already been set.
            JSONObject contentObj = new JSONObject(
                    jsonObj.optString("content"));

            this.mUri = Uri.parse(contentObj.optString("url"));
            // optInt gives 0 for a missing or non-numeric duration and coerces a numeric string,
            // so "duration":"7" becomes 7.
            this.mDuration = contentObj.optInt("duration");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Adds user and mentionedInfo only when the base class has them, then nests url and duration
     * as an object; a 5-second clip gives content {"url":…,"duration":5}. After a JSONException
     * the partly built JSON is still returned; null comes back only when UTF-8 encoding fails.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            JSONObject contentObj = new JSONObject();
            contentObj.put("url", mUri.toString());
            contentObj.put("duration", mDuration);
            jsonObj.put("content", contentObj);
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
     * Must stay in step with the Parcel constructor: Uri first, then duration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getUri());
        ParcelUtils.writeToParcel(dest, getDuration());
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @param uri      本地音频Uri。
     * @param duration 音频时长。
     * @return 携带数据的CustomLocalVoiceMessage消息实体。
     */
    public static CustomLocalVoiceMessage obtain(Uri uri, int duration) {
        return new CustomLocalVoiceMessage(uri, duration);
    }
}
