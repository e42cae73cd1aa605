/*
 * Carries a reply tip made of display text, icon, sender id, type, timeout and expiry strings,
 * plus an optional extra string. encode writes the six tip fields into a content object,
 * serializes that object to a JSON string, and puts extra at the top level. The byte[] constructor
 * reverses this, mapping the JSON keys show_icon, send_uid and text onto showIcon, sendUid and
 * content. The Parcel constructor and writeToParcel copy all seven strings in one fixed order.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "CMD:ReplyTip", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomReplyTipMessage extends MessageContent {
    public String showIcon;
    public String content;
    public String sendUid;
    public String type;
    public String timeout;
    public String expired;
    public String extra;
    static String TAG = "MSG";
    public static final Creator<CustomReplyTipMessage> CREATOR = new Creator<CustomReplyTipMessage>() {
        public CustomReplyTipMessage createFromParcel(Parcel source) {
            return new CustomReplyTipMessage(source);
        }

        public CustomReplyTipMessage[] newArray(int size) {
            return new CustomReplyTipMessage[size];
        }
    };

    /**
     * Seven reads in the same order writeToParcel writes them; a new field has to be added at the
     * same position on both sides.
     */
    public CustomReplyTipMessage(Parcel in) {
        this.showIcon = in.readString();
        this.content = in.readString();
        this.sendUid = in.readString();
        this.type = in.readString();
        this.timeout = in.readString();
        this.expired = in.readString();
        this.extra = in.readString();
    }

    public CustomReplyTipMessage() {
    }

    /**
     * Null data returns with all fields null. Fields are filled in sequence, so a content value
     * that is not JSON stops parsing before extra is read, leaving extra null even when it is
     * present.
     */
    public CustomReplyTipMessage(byte[] data) {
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
            if (jsonObj.has("user"))
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("mentionedInfo"))
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));

            String contentStr = jsonObj.optString("content");
            Log.e(TAG, "contentStr is " + contentStr);

            // Accepts content either as a nested object or as the JSON string encode produces,
            // since optString yields JSON text in both cases. Every value is read as a string, so
            // a numeric timeout of 30 becomes "30".
            JSONObject contentJO = new JSONObject(contentStr);
            this.showIcon = contentJO.optString("show_icon");
            this.sendUid = contentJO.optString("send_uid");
            // The JSON key text fills the field named content.
            this.content = contentJO.optString("text");
            this.type = contentJO.optString("type");
            this.timeout = contentJO.optString("timeout");
            this.expired = contentJO.optString("expired");

            this.extra = jsonObj.optString("extra");

        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Joins the fields with no separator between them and leaves out user info.
     */
    public String toString() {
        return "CustomReplyTipMessage{" +
                "showIcon='" + showIcon + "'" +
                "content='" + content + "'" +
                "sendUid='" + sendUid + "'" +
                "type='" + type + "'" +
                "expired='" + expired + "'" +
                "timeout='" + timeout + "'" +
                "extra='" + extra + "'}";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Here content goes out as a string holding JSON rather than a nested object; the decoder's
     * optString path reads either form. Null tip fields are dropped by put and decode back as
     * non-null defaults.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            if (getJsonMentionInfo() != null)
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());

            JSONObject contentObj = new JSONObject();
            contentObj.put("show_icon", showIcon);
            contentObj.put("text", content);
            contentObj.put("send_uid", sendUid);
            contentObj.put("type", type);
            contentObj.put("timeout", timeout);
            contentObj.put("expired", expired);
            jsonObj.putOpt("content", contentObj.toString());

            // extra is added only when it is neither null nor empty, so an absent extra decodes to
            // a non-null default instead.
            if (!TextUtils.isEmpty(extra))
            {
                jsonObj.put("extra", extra);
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

    /**
     * Order must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showIcon);
        dest.writeString(this.content);
        dest.writeString(this.sendUid);
        dest.writeString(this.type);
        dest.writeString(this.timeout);
        dest.writeString(this.expired);
        dest.writeString(this.extra);
    }

    /**
     * 将类里面的数据转为Message的工具方法
     *
     * @return 携带数据的CustomReplyTipMessage消息实体。
     */
    public static CustomReplyTipMessage obtain() {
        CustomReplyTipMessage model = new CustomReplyTipMessage();
        return model;
    }
}
