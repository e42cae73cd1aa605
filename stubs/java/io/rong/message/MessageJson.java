/*
 * Part of the working replacement for the IM SDK's built-in messages, written from the app's
 * calls: the JSON body they travel as. Each message puts its own fields; this adds and reads back
 * what every content carries (sender user info, mentions, extra).
 */
package io.rong.message;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

/**
 * JSON plumbing for the message stubs: parse fills a content's user, mentions and extra from a
 * UTF-8 body and returns the object, empty for null or malformed data; finish writes them back and
 * encodes.
 */
final class MessageJson {
    private MessageJson() {
    }

    static JSONObject parse(MessageContent content, byte[] data) {
        if (data == null) return new JSONObject();
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("user")) content.setUserInfo(content.parseJsonToUserInfo(json.optJSONObject("user")));
            if (json.has("mentionedInfo")) {
                content.setMentionedInfo(content.parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
            }
            if (json.has("extra")) content.setExtra(json.optString("extra"));
            return json;
        } catch (JSONException e) {
            RLog.e("MessageJson", "bad message body: " + e.getMessage());
            return new JSONObject();
        }
    }

    static byte[] finish(MessageContent content, JSONObject json) {
        try {
            if (content.getJSONUserInfo() != null) json.put("user", content.getJSONUserInfo());
            if (content.getJsonMentionInfo() != null) json.put("mentionedInfo", content.getJsonMentionInfo());
            if (!TextUtils.isEmpty(content.getExtra())) json.put("extra", content.getExtra());
        } catch (JSONException e) {
            RLog.e("MessageJson", "encode: " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            if (value != null) json.put(key, value instanceof Uri ? value.toString() : value);
        } catch (JSONException e) {
            RLog.e("MessageJson", "encode " + key + ": " + e.getMessage());
        }
    }

    static Uri uri(JSONObject json, String key) {
        String value = json.optString(key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    static String string(JSONObject json, String key) {
        return json.has(key) ? json.optString(key) : null;
    }
}
