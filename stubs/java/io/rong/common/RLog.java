/*
 * Working replacement for the IM SDK's log helper (io.rong.common.RLog), written from the app's
 * calls: error lines go to android.util.Log.
 */
package io.rong.common;

import android.util.Log;

public final class RLog {
    private RLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
