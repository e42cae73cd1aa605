/*
 * Carries a gift message whose details live as JSON text inside content. The byte-array
 * constructor decodes the outer UTF-8 JSON for optional sender and mention data and extra, then
 * parses content to fill id, name, icon, dynamic and diamond. setContent does the same parse for
 * outgoing messages. encode sends only content and extra with the optional user and mention data,
 * so the gift fields must be inside content to be transmitted. The Parcel constructor and
 * writeToParcel copy seven strings in one order.
 */
package com.jalrivio.lib.im.ry.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

// 送礼物消息
@MessageTag(value = "CMD:GIFTMsg", flag = 3)
public class CustomGiftMessage extends MessageContent {

    static String TAG = "MSG";

    public String content;

    public String id;
    public String name;
    public String icon;
    public String dynamic;
    public String diamond;
    public String extra;

    public static final Creator<CustomGiftMessage> CREATOR = new Creator<CustomGiftMessage>() {
        @Override
        public CustomGiftMessage createFromParcel(Parcel source) {
            return new CustomGiftMessage(source);
        }

        @Override
        public CustomGiftMessage[] newArray(int size) {
            return new CustomGiftMessage[size];
        }
    };

    /**
     * Read order must match writeToParcel exactly.
     */
    public CustomGiftMessage(Parcel in) {
        content = in.readString();
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        dynamic = in.readString();
        diamond = in.readString();
        extra = in.readString();
    }

    public CustomGiftMessage() {

    }

    /**
     * Stores the raw JSON first, so content is kept even when parsing fails. getString throws at
     * the first missing key, leaving that field and the ones after it unchanged, and the error is
     * only printed.
     */
    public void setContent(String content) {
        this.content = content;

        try {
            JSONObject jsonObject = new JSONObject(content);
            id = jsonObject.getString("id");
            name = jsonObject.getString("name");
            icon = jsonObject.getString("icon");
            dynamic = jsonObject.getString("dynamic");
            diamond = jsonObject.getString("diamond");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public CustomGiftMessage(byte[] data) {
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
            // optString gives an empty string when content is absent. Parsing that throws, so the
            // gift fields and extra stay null.
            content = jsonObject.optString("content");
            JSONObject contentJson = new JSONObject(content);

            id = contentJson.optString("id");
            name = contentJson.optString("name");
            icon = contentJson.optString("icon");
            dynamic = contentJson.optString("dynamic");
            diamond = contentJson.optString("diamond");
            // extra comes from the outer object, matching encode.
            extra = jsonObject.optString("extra");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null)
                jsonObject.putOpt("mentionedInfo", getJsonMentionInfo());

            // put removes a key whose value is null, so a null content or extra is left out of the
            // output.
            jsonObject.put("content", content);
            jsonObject.put("extra", extra);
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
        dest.writeString(content);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(dynamic);
        dest.writeString(diamond);
        dest.writeString(extra);
    }

    /**
     * Returns an empty message; use setContent so the gift fields and content agree before
     * encoding.
     */
    public static CustomGiftMessage obtain() {
        CustomGiftMessage msg = new CustomGiftMessage();
        return msg;
    }
}
