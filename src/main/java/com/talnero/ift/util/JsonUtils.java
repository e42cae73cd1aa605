/*
 * Reads JSON text that arrives inside a string value: null for empty or malformed text.
 */
package com.talnero.ift.util;

import android.text.TextUtils;

import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject toJsonObject(String text) {
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
