/*
 * Describes a gift award notice whose fields travel as a JSON object nested inside a string.
 * Decoding parses the outer UTF-8 JSON for optional sender and mention data, then parses its
 * content string a second time to fill text, sendUid, type, count and more_count. extra sits on
 * the outer object. encode mirrors that layout, and the Parcel constructor and writeToParcel copy
 * all six strings in one fixed order. obtain returns an empty message whose public fields the
 * caller fills before sending.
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

// 赠送礼物提示消息
@MessageTag(value = "CMD:AwardTip", flag = 3)
public class CustomAwardTipMessage extends MessageContent {

    static String TAG = "MSG";

    public String text;     // 文本
    public String sendUid;  // 送礼用户ID
    public String type;     // 消息类型
    public String count;    // 礼物数量
    public String more_count;//   礼物数量增加多少
    public String extra;    // 额外属性

    public static final Creator<CustomAwardTipMessage> CREATOR = new Creator<CustomAwardTipMessage>() {
        @Override
        public CustomAwardTipMessage createFromParcel(Parcel source) {
            return new CustomAwardTipMessage(source);
        }

        @Override
        public CustomAwardTipMessage[] newArray(int size) {
            return new CustomAwardTipMessage[size];
        }
    };

    /**
     * Reads the six strings in the exact order writeToParcel writes them; reordering either side
     * swaps field values.
     */
    public CustomAwardTipMessage(Parcel in) {
        text = in.readString();
        sendUid = in.readString();
        type = in.readString();
        count = in.readString();
        more_count = in.readString();
        extra = in.readString();
    }

    public CustomAwardTipMessage() {

    }

    public CustomAwardTipMessage(byte[] data) {
        if (data == null) {
            Log.e(TAG, "data is null ");
            return;
        }

        String jsonStr = null;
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
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("user")) {
                JSONObject userinfoJson = jsonObject.getJSONObject("user");
                setUserInfo(parseJsonToUserInfo(userinfoJson));
            }
            if (jsonObject.has("mentionedInfo")) {
                JSONObject mentionedInfoJson = jsonObject.getJSONObject("mentionedInfo");
                setMentionedInfo(parseJsonToMentionInfo(mentionedInfoJson));
            }
            // content is itself JSON text, so it is parsed again here. If the key is missing,
            // optString gives an empty string, the parse fails and every field below stays null.
            String contentStr = jsonObject.optString("content");
            Log.e(TAG, "contentStr is " + contentStr);
            JSONObject contentJson = new JSONObject(contentStr);

            // Each optString yields an empty string when a key is absent, so once the inner parse
            // succeeds every decoded field is non-null.
            sendUid = contentJson.optString("send_uid");
            text = contentJson.optString("text");
            type = contentJson.optString("type");
            count = contentJson.optString("count");
            more_count = contentJson.optString("more_count");
            // extra is read from the outer object, not from the inner content, matching where
            // encode places it.
            extra = jsonObject.optString("extra");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public String toString() {
        return "CustomAwardTipMessage{" +
                "text='" + text +
                "'sendUid='" + sendUid +
                "'type='" + type +
                "'count='" + count +
                "'more_count='" + more_count +
                "'extra='" + extra +
                "'}";
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());

            // Fields go into a separate object whose text becomes the content value. For example,
            // count "3" and more_count "1" end up as escaped keys inside the content string. put
            // drops keys whose value is null, so such fields decode as empty strings.
            JSONObject contentJson = new JSONObject();
            contentJson.put("text", text);
            contentJson.put("send_uid", sendUid);
            contentJson.put("type", type);
            contentJson.put("count", count);
            contentJson.put("more_count", more_count);
            jsonObject.putOpt("content", contentJson.toString());
            // extra is written only when non-empty, so an empty or null extra decodes back as an
            // empty string.
            if (!TextUtils.isEmpty(extra)) {
                jsonObject.put("extra", extra);
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException ", e);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(sendUid);
        dest.writeString(type);
        dest.writeString(count);
        dest.writeString(more_count);
        dest.writeString(extra);
    }

    public static CustomAwardTipMessage obtain() {
        CustomAwardTipMessage msg = new CustomAwardTipMessage();
        return msg;
    }
}
