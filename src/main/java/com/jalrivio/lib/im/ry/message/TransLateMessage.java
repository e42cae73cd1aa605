/*
 * Defines a persisted, counted command message, tagged "CMD:Translate", that carries one content
 * string. The byte constructor reads it from UTF-8 JSON together with the inherited user and
 * mention info, and encode writes the same keys back. The Parcel form holds only content. obtain
 * builds an outgoing message from a single string.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translation
 */
@MessageTag(
        value = "CMD:Translate",
        flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED
)
public class TransLateMessage extends MessageContent {
    /**
     * Shared log tag for this class. It is not final.
     */
    static String TAG = "Translate";

    public String content;

    //CREATOR
    public static final Parcelable.Creator<TransLateMessage> CREATOR = new Parcelable.Creator<TransLateMessage>() {

        @Override
        public TransLateMessage createFromParcel(Parcel source) {
            return new TransLateMessage(source);
        }

        @Override
        public TransLateMessage[] newArray(int size) {
            return new TransLateMessage[size];
        }
    };

    //Parcel read
    public TransLateMessage(Parcel in) {
        // Reads the single string that writeToParcel writes.
        content = in.readString();
    }

    public TransLateMessage() {

    }

    /**
     * Null data or malformed JSON is logged and leaves content null. Nothing is thrown.
     */
    public TransLateMessage(byte[] data) {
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
            // Unlike the keys above, content is read without a has() check, so a missing key
            // yields "" rather than null. For example, {"user":{...}} decodes to content "".
            content = jsonObj.optString("content");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Write this message to a packet
     *
     * @return One byte array
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            // A null content removes the key, which decodes back as "" rather than null.
            jsonObj.put("content", content);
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
     * Only content crosses the Parcel. User and mention info are not written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //The order must match the Parcel constructor.
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Stores the string as given, and null is allowed.
     */
    public static TransLateMessage obtain(String content) {
        TransLateMessage transLateMessage = new TransLateMessage();
        transLateMessage.content = content;
        return transLateMessage;
    }
}
