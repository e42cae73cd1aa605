/*
 * The JSON steps that the message classes of this package written for the IM replacement share:
 * read turns the UTF-8 bytes of a received message into its JSON object and takes the optional
 * sender ("user"), mention ("mentionedInfo") and extra parts from it, the way the older message
 * classes here each do inline; start and bytes do the reverse for encode. A key that is absent
 * or null decodes to null, so a field left unset stays unset after a round trip.
 */
package com.jalrivio.lib.im.ry.message;

import android.net.Uri;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageJson {

    private MessageJson() {
    }

    /**
     * Null data, or text that is not a JSON object, gives null after logging, and the message
     * keeps its defaults.
     */
    static JSONObject read(MessageContent message, byte[] data, String tag) {
        if (data == null) {
            Log.e(tag, "data is null ");
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (json.has("user")) {
                message.setUserInfo(message.parseJsonToUserInfo(json.getJSONObject("user")));
            }
            if (json.has("mentionedInfo")) {
                message.setMentionedInfo(message.parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
            if (json.has("extra")) {
                message.setExtra(json.optString("extra"));
            }
            return json;
        } catch (JSONException e) {
            RLog.e(tag, "JSONException " + e.getMessage());
            return null;
        }
    }

    static JSONObject start(MessageContent message, String tag) {
        JSONObject json = new JSONObject();
        try {
            if (message.getJSONUserInfo() != null) {
                json.putOpt("user", message.getJSONUserInfo());
            }
            if (message.getJsonMentionInfo() != null) {
                json.putOpt("mentionedInfo", message.getJsonMentionInfo());
            }
            json.putOpt("extra", message.getExtra());
        } catch (JSONException e) {
            RLog.e(tag, "JSONException " + e.getMessage());
        }
        return json;
    }

    /**
     * A null value leaves the key out.
     */
    static void put(JSONObject json, String key, Object value, String tag) {
        try {
            json.putOpt(key, value);
        } catch (JSONException e) {
            RLog.e(tag, "JSONException " + e.getMessage());
        }
    }

    static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    static Uri optUri(JSONObject json, String key) {
        String text = optString(json, key);
        return text == null || text.isEmpty() ? null : Uri.parse(text);
    }
}
