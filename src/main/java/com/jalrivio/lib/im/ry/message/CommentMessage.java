/*
 * Carries a comment result made of a list, a title and an analysis text. commentList is held as a
 * JSON array in string form. encode parses it into a real array inside the content object and
 * replaces a null title or analysis with empty strings. The byte[] constructor reads the three
 * fields from the top level and then from content, and the content values win. Parcel round-trips
 * carry the three strings in the order commentList, commentTitle, analyze, and obtain builds an
 * instance from the three values directly.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Name CommentMessage
 */
@MessageTag(value = "CMD:COMMENTMESSAGE",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CommentMessage extends MessageContent {

    static String TAG = "CommentMessage";

    /**
     * Text of a JSON array. After a decode it is the array re-serialized by optString, so its
     * formatting can differ from what was sent; for example, "[ 1, 2 ]" comes back as "[1,2]".
     */
    public String commentList;

    public String commentTitle;

    public String analyze;

    public CommentMessage(Parcel in) {
        // Order must stay in step with writeToParcel, since a Parcel carries no field names.
        commentList = in.readString();
        commentTitle = in.readString();
        analyze = in.readString();
    }

    public CommentMessage(){}


    public CommentMessage(byte[] data) {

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
            Log.e(TAG,"jsonStr============" + jsonObject);
            if (jsonObject.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));

            if (jsonObject.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObject.getJSONObject("mentionedInfo")));

            // Top-level keys are read first. Values inside content, handled below, replace them
            // when present.
            if (jsonObject.has("commentTitle")) {
                this.commentTitle = jsonObject.optString("commentTitle");
                Log.e(TAG,"commentTitle============" + commentTitle);
            }

            if (jsonObject.has("commentList")) {
                this.commentList = jsonObject.optString("commentList");
                Log.e(TAG,"commentList============" + commentList);
            }
            if (jsonObject.has("analyze")) {
                this.analyze = jsonObject.optString("analyze");
                Log.e(TAG,"analyze============" + analyze);
            }

            // getJSONObject needs content to be an object. If it is anything else, a JSONException
            // is thrown and the top-level values read above stay.
            if (jsonObject.has("content")) {
                JSONObject result=jsonObject.getJSONObject("content");
                // Each key is checked with has, so a key missing from content keeps the earlier
                // value, where optString alone would give an empty string.
                if (result.has("commentTitle")) {
                    this.commentTitle = result.optString("commentTitle");
                    Log.e(TAG,"jsonObject==commentTitle============" + commentTitle);
                }

                if (result.has("commentList")) {
                    this.commentList = result.optString("commentList");
                    Log.e(TAG,"jsonObject==commentList============" + commentList);
                }
                if (result.has("analyze")) {
                    this.analyze = result.optString("analyze");
                    Log.e(TAG,"analyze============" + analyze);
                }
            }


        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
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

            JSONArray commentFlows;
            // A null, empty or blank list becomes an empty array, so commentList is always written
            // as an array and never as a string.
            if (commentList != null && !commentList.trim().isEmpty()) {
                try {
                    commentFlows = new JSONArray(commentList);
                } catch (JSONException e) {
                    RLog.e(TAG, "JSONException when creating JSONArray from commentList: " + e.getMessage());
                    // The unparsable text is dropped, not sent, and the receiver then reads
                    // commentList as "[]".
                    commentFlows = new JSONArray(); // 如果解析失败，创建空数组作为备选
                }
            } else {
                commentFlows = new JSONArray();
            }
            jsonContent.put("commentList", commentFlows);
            // Empty-string defaults keep both keys present; put with a null value would drop the
            // key.
            jsonContent.put("commentTitle", commentTitle != null ? commentTitle : "");
            jsonContent.put("analyze", analyze != null ? analyze : "");

            jsonObj.put("content", jsonContent);

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }

        // Returned only if UTF-8 encoding throws.
        return null;
    }

    public static final Parcelable.Creator<CommentMessage> CREATOR = new Parcelable.Creator<CommentMessage>() {

        @Override
        public CommentMessage createFromParcel(Parcel source) {
            return new CommentMessage(source);
        }

        @Override
        public CommentMessage[] newArray(int size) {
            return new CommentMessage[size];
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
        dest.writeString(commentList);
        dest.writeString(commentTitle);
        dest.writeString(analyze);

    }

    @Override
    public String toString() {
        return "CommentMessage{" +
                "commentList='" + commentList + '\'' +
                ", commentTitle='" + commentTitle + '\'' +
                ", analyze='" + analyze + '\'' +
                '}';
    }


    /**
     * 创建 CommentMessage
     *
     * @param commentList  评论列表（JSON 数组字符串）
     * @param commentTitle 评论标题
     * @param analyze      分析内容
     * @return 实例
     */
    public static CommentMessage obtain(String commentList, String commentTitle, String analyze) {
        // commentList is stored as given. It is checked as JSON only when encode runs.
        CommentMessage obj = new CommentMessage();
        obj.commentList = commentList;
        obj.commentTitle = commentTitle;
        obj.analyze = analyze;
        return obj;
    }

}
