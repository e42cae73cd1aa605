/*
 * Defines a persisted, counted command message, tagged "CMD:SexTipMessage", that carries a content
 * text, the sender's sex and an extra string. The byte constructor reads it from UTF-8 JSON and
 * encode writes it back, while the Parcel constructor and writeToParcel copy the three strings in
 * the order content, extra, senderSex. obtain builds an outgoing message that has only content
 * set. Decoding does not throw: null data or bad JSON is logged, and any field not reached stays
 * null.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command message carrying a tip together with the sender's sex.
 */
@MessageTag(
        value = "CMD:SexTipMessage",
        flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED
)
public class SexTipMessage extends MessageContent {
    /**
     * Shared log tag for this class. It is not final.
     */
    static String TAG = "MSG";

    /**
     * Public fields, read and written directly as well as through the accessors below.
     */
    public String senderSex;
    public String content;
    public String extra;

    //CREATOR
    public static final Parcelable.Creator<SexTipMessage> CREATOR = new Parcelable.Creator<SexTipMessage>() {

        @Override
        public SexTipMessage createFromParcel(Parcel source) {
            return new SexTipMessage(source);
        }

        @Override
        public SexTipMessage[] newArray(int size) {
            return new SexTipMessage[size];
        }
    };

    //Parcel read
    public SexTipMessage(Parcel in) {
        // Must read in the same order in which writeToParcel writes.
        content = in.readString();
        extra = in.readString();
        senderSex = in.readString();
    }

    public SexTipMessage() {

    }

    /**
     * Builds the message from received data.
     *
     * @param data UTF-8 encoded JSON of the message
     */
    public SexTipMessage(byte[] data) {
        String jsonStr = null;
        // Null data leaves every field null.
        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch below does not run
            // in practice.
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
            // Malformed JSON throws here and is caught below, leaving all fields null. A bad
            // "user" or "mentionedInfo" value later keeps the fields that were read before it.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The "user" and "mentionedInfo" keys are parsed by helpers inherited from
            // MessageContent, the same ones that encode mirrors.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("senderSex")) {
                setSenderSex(jsonObj.optString("senderSex"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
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
            // Every key is written only when its value is present, so a null field is left out and
            // decodes back to null.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            if (getContent() != null) {
                jsonObj.put("content", getContent());
            }
            if (getSenderSex() != null) {
                jsonObj.put("senderSex", getSenderSex());
            }
            // Unlike content, an empty extra is also left out. For example, an extra of "" decodes
            // back as null.
            if (!TextUtils.isEmpty(getExtra())) {
                jsonObj.put("extra", getExtra());
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        // Reached only if the UTF-8 conversion failed.
        return null;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderSex() {
        return senderSex;
    }

    public void setSenderSex(String senderSex) {
        this.senderSex = senderSex;
    }

    /**
     * Overrides the inherited accessors so that extra lives in this class's field, which encode
     * and the Parcel read.
     */
    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Parcel The expression of this object in a flattened manner, flattened when written.
     *
     * @param dest  First write content, then write extra, then write senderSex, read in the same order.
     * @param flags May be 0 or{@link io.rong.imlib.model.MessageContent#PARCELABLE_WRITE_RETURN_VALUE }
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //The order must match the Parcel constructor.
        dest.writeString(content);
        dest.writeString(extra);
        dest.writeString(senderSex);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        // The entries are joined without separators, so the output reads like
        // "content='a'extra='b'senderSex='c'".
        return "SexTipMessage{" +
                "content='" + content + '\'' +
                "extra='" + extra + '\'' +
                "senderSex='" + senderSex + '\'' +
                '}';
    }

    /**
     * Only content is set. senderSex and extra stay null, so encode leaves them out.
     */
    public static SexTipMessage obtain(String contentAll) {
        SexTipMessage sexTipMessage = new SexTipMessage();
        sexTipMessage.setContent(contentAll);
        return sexTipMessage;
    }
}
