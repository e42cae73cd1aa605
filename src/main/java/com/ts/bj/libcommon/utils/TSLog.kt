/*
 * The app's log: e, i and d write to android.util.Log under a tag ("TSLog" when none is given).
 * A null message is written as "null", since Log refuses null text.
 */
package com.ts.bj.libcommon.utils

import android.util.Log

class TSLog {
    companion object {
        private const val TAG = "TSLog"

        fun e(msg: String?) = e(TAG, msg)

        fun e(tag: String, msg: String?) {
            Log.e(tag, msg.toString())
        }

        fun i(msg: String?) = i(TAG, msg)

        fun i(tag: String, msg: String?) {
            Log.i(tag, msg.toString())
        }

        fun d(msg: String?) = d(TAG, msg)

        fun d(tag: String, msg: String?) {
            Log.d(tag, msg.toString())
        }
    }
}
