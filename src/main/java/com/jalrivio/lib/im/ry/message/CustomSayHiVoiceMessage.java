/*
 * Carries an automatic greeting that is either text or a voice clip, chosen by the integer method.
 * encode packs method, duration and one text value into a content object, where text holds either
 * the text field or the Uri string. The byte[] constructor reads method, text and duration back
 * but never sets mUri. The Parcel methods copy Uri, duration, text and method in that order, and
 * obtain builds an instance from a Uri and duration only, leaving method 0 and text null.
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

@MessageTag(value = "CMD:AUTOSAYHI", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED, messageHandler =
        SayHiVoiceMessageHandler.class)
public class CustomSayHiVoiceMessage extends MessageContent {

    /**
     * method and text are assigned only by the Parcel and byte[] constructors.
     */
    private int method;
    private String text;
    private Uri mUri;
    private int mDuration;
    static String TAG = "MSG";
    public static final Creator<CustomSayHiVoiceMessage> CREATOR = new Creator<CustomSayHiVoiceMessage>() {
        public CustomSayHiVoiceMessage createFromParcel(Parcel source) {
            return new CustomSayHiVoiceMessage(source);
        }

        public CustomSayHiVoiceMessage[] newArray(int size) {
            return new CustomSayHiVoiceMessage[size];
        }
    };

    /**
     * The read order Uri, duration, text, method must match writeToParcel.
     */
    public CustomSayHiVoiceMessage(Parcel in) {
        this.mUri = ParcelUtils.readFromParcel(in, Uri.class);
        this.mDuration = ParcelUtils.readIntFromParcel(in);
        this.text = ParcelUtils.readFromParcel(in);
        this.method = ParcelUtils.readIntFromParcel(in);
    }

    public CustomSayHiVoiceMessage(Uri mUri, int mDuration) {
        this.mUri = mUri;
        this.mDuration = mDuration;
    }

    public Uri getUri() {
        return this.mUri;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public String getText() {
        return this.text;
    }

    public int getMethod() {
        return this.method;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    /**
     * Null data returns with every field at its default.
     */
    public CustomSayHiVoiceMessage(byte[] data) {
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
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            //content
            JSONObject contentObj = new JSONObject(jsonObj.optString("content"));
            // optInt gives 0 for a missing method or duration. mUri is left untouched, null for a
            // freshly decoded message, so a voice Uri that was encoded into text comes back in the
            // text field.
            this.method = contentObj.optInt("method");
            this.text = contentObj.optString("text");
            this.mDuration = contentObj.optInt("duration");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }


    public String toString() {
        return "CustomSayHiVoiceMessage{" +
                "mUri=" + mUri +
                ", text='" + text + '\'' +
                ", mDuration=" + mDuration +
                ", method=" + method +
                '}';
    }

    public int describeContents() {
        return 0;
    }

    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            if (this.getJSONUserInfo() != null)
                jsonObj.putOpt("user", this.getJSONUserInfo());

            if (this.getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", this.getJsonMentionInfo());

            JSONObject contentObj = new JSONObject();
            contentObj.put("method", this.method);

            // method 1 sends the text field; any other method sends the Uri string, or an empty
            // text when no Uri is set. For example obtain(uri, 4) has method 0, so it encodes
            // content {"method":0,"text":<uri string>,"duration":4}. Decoding that gives text
            // equal to the Uri string, mUri null and duration 4.
            if (method == 1) {
                contentObj.put("text", this.text);
            } else if (null != mUri) {
                contentObj.put("text", this.mUri.toString());
            } else {
                contentObj.put("text", "");
            }
            contentObj.put("duration", this.mDuration);

            jsonObj.put("content", contentObj);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        // Returns the partly built JSON after a JSONException; null only when UTF-8 is
        // unsupported.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
            return null;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.mUri);
        ParcelUtils.writeToParcel(dest, this.mDuration);
        ParcelUtils.writeToParcel(dest, this.text);
        ParcelUtils.writeToParcel(dest, this.method);
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @param uri      本地音频Uri。
     * @param duration 音频时长。
     * @return 携带数据的CustomSayHiVoiceMessage消息实体。
     */
    public static CustomSayHiVoiceMessage obtain(Uri uri, int duration) {
        return new CustomSayHiVoiceMessage(uri, duration);
    }
}
