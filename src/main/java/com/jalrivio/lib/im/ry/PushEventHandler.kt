/*
 * The app's hook into taps on push notifications. It records the tap and leaves the routing to the
 * push client, which opens the app's launcher with the notification's extras; MainActivity then
 * reads the PushNotificationMessage from them (MainActivityRongDeepLink) and opens the conversation
 * or the call it names.
 */
package com.jalrivio.lib.im.ry

import android.content.Context
import io.rong.common.rlog.RLog
import io.rong.push.PushEventListener
import io.rong.push.notification.PushNotificationMessage

/**
 * 推送点击监听
 */
class PushEventHandler : PushEventListener {
    override fun onNotificationMessageClicked(context: Context, message: PushNotificationMessage?): Boolean {
        RLog.e("RYIM", "push clicked targetId=${message?.targetId} type=${message?.conversationType}")
        return false
    }
}
