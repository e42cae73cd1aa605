/*
 * Working replacement for the IM SDK's second log helper (io.rong.common.rlog.RLog), written from
 * the app's calls: error lines go to android.util.Log; a negative level silences them.
 */
package io.rong.common.rlog;

import android.util.Log;

public final class RLog {
    private static volatile int logLevel = 0;

    private RLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void e(String tag, String msg) {
        if (logLevel >= 0) Log.e(tag, String.valueOf(msg));
    }
}
