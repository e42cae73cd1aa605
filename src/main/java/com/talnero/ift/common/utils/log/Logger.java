/*
 * The payment SDK's log line: one tagged debug entry in the system log.
 */
package com.talnero.ift.common.utils.log;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
