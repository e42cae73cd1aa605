/*
 * Defines a persisted, counted command message, tagged "CMD:SummarizeMsg", that carries a
 * summary's content, title and id. encode nests the three values inside a "content" object next to
 * the inherited user and mention info. The byte constructor accepts them either at the top level
 * or nested under "content", and a nested value overrides a top-level one. The Parcel constructor
 * and writeToParcel copy them in the order content, title, id. obtain builds an outgoing message
 * from the three strings.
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
 * Summary message
 */
@MessageTag(
        value = "CMD:SummarizeMsg",
        flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED
)
public class SummarizeMessage extends MessageContent {
    /**
     * Shared log tag for this class. It is not final.
     */
    static String TAG = "SummarizeMessage";

    public String summarizeContent;//Summary Digests
    public String summarizeTitle;//Digest headers
    public String summarizeId;

    //CREATOR
    public static final Parcelable.Creator<SummarizeMessage> CREATOR = new Parcelable.Creator<SummarizeMessage>() {

        @Override
        public SummarizeMessage createFromParcel(Parcel source) {
            return new SummarizeMessage(source);
        }

        @Override
        public SummarizeMessage[] newArray(int size) {
            return new SummarizeMessage[size];
        }
    };

    //Parcel read
    public SummarizeMessage(Parcel in) {
        // Must read in the same order in which writeToParcel writes.
        summarizeContent = in.readString();
        summarizeTitle = in.readString();
        summarizeId = in.readString();
    }

    public SummarizeMessage() {

    }

    /**
     * Null data or malformed JSON is logged and leaves all three summary fields null. Nothing is
     * thrown.
     */
    public SummarizeMessage(byte[] data) {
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
            // Top-level keys are read first so that nested values read below can replace them.
            if (jsonObj.has("summarizeTitle")) {
                summarizeTitle = jsonObj.optString("summarizeTitle");
            }
            if (jsonObj.has("summarizeContent")) {
                summarizeContent = jsonObj.optString("summarizeContent");
            }
            if (jsonObj.has("summarizeId")) {
                summarizeId = jsonObj.optString("summarizeId");
            }

            // Nested values take priority. For example, a top-level title "A" with
            // content.summarizeTitle "B" gives "B". A non-object "content" makes getJSONObject
            // throw, and the top-level values already read are kept.
            if (jsonObj.has("content")) {
                JSONObject part0 = jsonObj.getJSONObject("content");
                if (part0.has("summarizeTitle")) {
                    summarizeTitle = part0.optString("summarizeTitle");
                }
                if (part0.has("summarizeContent")) {
                    summarizeContent = part0.optString("summarizeContent");
                }
                if (part0.has("summarizeId")) {
                    summarizeId = part0.optString("summarizeId");
                }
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
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            JSONObject part0 = new JSONObject();
            // In org.json, put with a null value removes the key. A null field is therefore absent
            // from the nested object and decodes back to null.
            part0.put("summarizeContent", summarizeContent);
            part0.put("summarizeTitle", summarizeTitle);
            part0.put("summarizeId", summarizeId);
            // The "content" object is always written, even when all three fields are null and it
            // is empty.
            jsonObj.put("content", part0);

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
     * Parcel The expression of this object in a flattened manner, flattened when written.
     *
     * @param dest  First write summarizeContent, then write summarizeTitle, then write summarizeId, read in the same order.
     * @param flags May be 0 or{@link io.rong.imlib.model.MessageContent#PARCELABLE_WRITE_RETURN_VALUE }
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //The order must match the Parcel constructor.
        dest.writeString(summarizeContent);
        dest.writeString(summarizeTitle);
        dest.writeString(summarizeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        // The label here reads "CommentMessage" even though this class is SummarizeMessage.
        return "CommentMessage{" +
                "summarizeContent='" + summarizeContent + '\'' +
                ", summarizeTitle='" + summarizeTitle + '\'' +
                ", summarizeId='" + summarizeId + '\'' +
                '}';
    }

    /**
     * Assigns the three arguments as given, without checking for null or empty values.
     */
    public static SummarizeMessage obtain(String content, String title,String id) {
        SummarizeMessage summarizeMessage = new SummarizeMessage();
        summarizeMessage.summarizeContent = content;
        summarizeMessage.summarizeTitle = title;
        summarizeMessage.summarizeId = id;

        return summarizeMessage;
    }
}
