/*
 * Carries a notice-style message made of nine public string fields and a numeric timestamp.
 * Callers fill these fields directly after obtain returns an empty instance. encode serializes the
 * fields into a JSON object and stores that object as a string under content, beside optional user
 * and mention info. The byte[] constructor parses that string back. The Parcel constructor and
 * writeToParcel move the same ten values in one fixed order, with timestamp written as a long
 * between to_uid and msg_uid.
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
 * @Name CommentShowMessage
 */
@MessageTag(value = "CMD:CommentShow",flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CommentShowMessage extends MessageContent {

    static String TAG = "MSG";


    /**
     * When content parses, each missing key gives an empty string here. If content is absent, they
     * all stay null.
     */
    public String content, title, id, status, notice_type, time, to_uid, msg_uid, type;

    public long timestamp;

    /**
     * Read order is id, title, content, status, notice_type, time, to_uid, timestamp, msg_uid,
     * type. It must match writeToParcel exactly, since a Parcel has no field names.
     */
    public CommentShowMessage(Parcel in) {
        id = in.readString();
        title = in.readString();
        content = in.readString();
        status = in.readString();
        notice_type = in.readString();
        time = in.readString();
        to_uid = in.readString();
        timestamp = in.readLong();
        msg_uid = in.readString();
        type = in.readString();
    }

    public CommentShowMessage(){

    }

    public CommentShowMessage(byte[] data) {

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

            // content is stored as a JSON string, so optString returns it as text. A nested object
            // also works, because optString yields its JSON text. A missing content yields an
            // empty string, which new JSONObject rejects, so the catch below leaves every field at
            // its default.
            JSONObject result=new JSONObject(jsonObject.optString("content"));
            Log.e(TAG,"contentJson is "+result);

            this.content = result.optString("content");
            this.title = result.optString("title");
            this.id = result.optString("id");
            this.status = result.optString("status");
            this.notice_type = result.optString("notice_type");
            this.time = result.optString("time");
            this.to_uid = result.optString("to_uid");
            // optLong returns 0 when timestamp is missing.
            this.timestamp = result.optLong("timestamp");
            this.msg_uid = result.optString("msg_uid");
            this.type = result.optString("type");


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
            // A null field drops its key from the JSON, and the receiver reads that key as an
            // empty string.
            jsonContent.put("content", content);
            jsonContent.put("title", title);
            jsonContent.put("id", id);
            jsonContent.put("status", status);
            jsonContent.put("notice_type", notice_type);
            jsonContent.put("time", time);
            jsonContent.put("to_uid", to_uid);
            // timestamp is a primitive, so it is always written, as 0 when unset.
            jsonContent.put("timestamp", timestamp);
            jsonContent.put("msg_uid", msg_uid);
            jsonContent.put("type", type);

            // The inner object is stored in its string form, not as a nested object; the decode
            // path parses it back from that string.
            jsonObj.put("content", jsonContent.toString());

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

    public static final Parcelable.Creator<CommentShowMessage> CREATOR = new Parcelable.Creator<CommentShowMessage>() {

        @Override
        public CommentShowMessage createFromParcel(Parcel source) {
            return new CommentShowMessage(source);
        }

        @Override
        public CommentShowMessage[] newArray(int size) {
            return new CommentShowMessage[size];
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
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeString(notice_type);
        dest.writeString(time);
        dest.writeString(to_uid);
        dest.writeLong(timestamp);
        dest.writeString(msg_uid);
        dest.writeString(type);

    }

    @Override
    public String toString() {
        return "CustomSystemNoticeMessage{" +
                "content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", notice_type='" + notice_type + '\'' +
                ", time='" + time + '\'' +
                ", to_uid='" + to_uid + '\'' +
                ", timestamp=" + timestamp +
                ", msg_uid='" + msg_uid + '\'' +
                ", type='" + type + '\'' +
                '}';
    }


    /**
     * 创建 CommentShowMessage
     *
     * @return 实例
     */
    public static CommentShowMessage obtain() {
        // All fields start null and timestamp starts at 0. Callers set the public fields before
        // sending.
        CommentShowMessage obj = new CommentShowMessage();


        return obj;
    }

}
