/*
 * The SDK's key-value store: one SharedPreferences file of the application, opened by init.
 * Reads and writes before init throw IllegalStateException.
 */
package com.talnero.ift.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("talnero_ift", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) throw new IllegalStateException("PreferenceStore.init was not called");
        return prefs;
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
