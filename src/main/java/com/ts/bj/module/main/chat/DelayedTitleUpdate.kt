/*
 * Suspends for duration seconds, then sets the title to the user name on the UI thread.
 */
package com.ts.bj.module.main.chat

import kotlinx.coroutines.delay

suspend fun updateTitleAfterDelay(duration: Int, activity: ChatActivity) {
    delay(duration * 1000L)
    activity.runOnUiThread {
        activity.mTitleTv?.text = activity.userName
    }
}
