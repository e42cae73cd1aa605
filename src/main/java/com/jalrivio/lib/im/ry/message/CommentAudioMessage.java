/*
 * Carries a voice comment as a chat message: the audio's network address and its duration travel
 * as JSON strings, while the local file Uri is filled in later by the handler named in the tag.
 * encode writes user and mention info at the top level and puts text and duration inside a nested
 * content object. The byte[] constructor reads them back. The Parcel constructor and writeToParcel
 * move mUri, mDuration and text in one fixed order. The two-string constructor sets only text and
 * duration, so mUri stays null until setUri is called.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Name CommentAudioMessage
 */
@MessageTag(value = "CMD:COMMENTAUDIO",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED,messageHandler = CommentVoiceMessageHandler.class)
public class CommentAudioMessage extends MessageContent {

    static String TAG = "CommentAudioMessage";

    /**
     * Local file Uri of the downloaded audio. It is not part of encode's JSON, so a decoded
     * message gets it only through setUri.
     */
    private Uri mUri;

    private String mDuration;

    private String text;

    public CommentAudioMessage(Parcel in) {
        // Read order must match writeToParcel: mUri, then mDuration, then text. Changing one side
        // alone shifts every following field.
        mUri = ParcelUtils.readFromParcel(in, Uri.class);
        mDuration = ParcelUtils.readFromParcel(in);
        text = ParcelUtils.readFromParcel(in);
    }


    /**
     * 构造方法
     *
     * @param uri      声音地址。
     * @param duration 声音时长。
     */
    public CommentAudioMessage(String uri, String duration) {
        // The uri argument is kept in text, not mUri. text is what encode sends and what the
        // handler downloads from.
        this.text = uri;//网络公开地址，用户端走网络下载
        this.mDuration = duration;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "CommentAudioMessage{" +
                "mUri=" + mUri +
                ", text='" + text + '\'' +
                ", mDuration=" + mDuration +
                '}';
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

            JSONObject jsonContent = new JSONObject();
            // A null text or duration removes the key under org.json's put rules, so the receiver
            // decodes that field as an empty string.
            jsonContent.put("text", text);
            jsonContent.put("duration", mDuration);

            jsonObj.put("content", jsonContent);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // Reached only if getBytes throws, so callers can get null here.
        return null;
    }

    public CommentAudioMessage(byte[] data) {

        String jsonStr = null;

        if (data == null) {
            Log.e(TAG,"data is null ");
            return;
        }
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"UnsupportedEncodingException ", e);
        }
        Log.e(TAG,"jsonStr is "+jsonStr);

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

            // Top-level text and duration are read first as a fallback. The nested content values
            // below overwrite them when content parses.
            if (jsonObject.has("text")) {
                this.text = jsonObject.optString("text");
                Log.e(TAG,"text============" + text);
            }

            if (jsonObject.has("duration")) {
                this.mDuration = jsonObject.optString("duration");
                Log.e(TAG,"duration============" + mDuration);
            }
            // optString turns the nested object that encode wrote back into JSON text, which is
            // reparsed here. If content is missing, optString gives an empty string, new
            // JSONObject throws, and the top-level values read above are kept.
            JSONObject result=new JSONObject(jsonObject.optString("content"));
            this.text=result.optString("text");
            // If content parses but lacks a key, optString sets the field to an empty string,
            // replacing any top-level value.
            this.mDuration=result.optString("duration");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }


    public static final Parcelable.Creator<CommentAudioMessage> CREATOR = new Parcelable.Creator<CommentAudioMessage>() {

        @Override
        public CommentAudioMessage createFromParcel(Parcel source) {
            return new CommentAudioMessage(source);
        }

        @Override
        public CommentAudioMessage[] newArray(int size) {
            return new CommentAudioMessage[size];
        }
    };

    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor's order. User and mention info are not written here.
        ParcelUtils.writeToParcel(dest, mUri);
        ParcelUtils.writeToParcel(dest, mDuration);
        ParcelUtils.writeToParcel(dest, text);
    }

    /**
     * 构造函数
     *
     * @param uri      声音地址。
     * @param duration 声音时长。
     * @return 实例。
     */
    public static CommentAudioMessage obtain(String uri, String duration) {
        return new CommentAudioMessage(uri, duration);
    }
}
