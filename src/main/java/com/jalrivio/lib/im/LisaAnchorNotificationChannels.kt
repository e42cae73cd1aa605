/*
 * Registers one high-importance, vibrating notification channel for IM and push notifications. It
 * does so only when the app runs under the anchor package id and on API 26 or later, where
 * channels exist. Callers may invoke ensureImPushChannel repeatedly, since each guard returns
 * early.
 */
package com.jalrivio.lib.im

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import io.rong.imkit.R

/**
 * Dedicated notification channel for RongCloud local + push notifications on the
 * Lisa anchor app only.
 *
 * Applicable only to [PACKAGE_ANCHOR] (see [isAnchorPackage]).
 */
object LisaAnchorNotificationChannels {

    const val PACKAGE_ANCHOR = "com.ts.lisa.anchor"

    const val CHANNEL_ID_IM_PUSH = "lisa_anchor_im"

    fun isAnchorPackage(context: Context): Boolean =
        context.packageName == PACKAGE_ANCHOR

    /**
     * Creates the IM push channel if it does not exist yet.
     * No-op on other packages or API < 26.
     */
    fun ensureImPushChannel(context: Context) {
        if (!isAnchorPackage(context)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left untouched, so the importance and vibration set when it was
        // first created are not applied again.
        if (nm.getNotificationChannel(CHANNEL_ID_IM_PUSH) != null) return
        val name = context.getString(R.string.rc_notification_channel_name)
        val ch = NotificationChannel(CHANNEL_ID_IM_PUSH, name, NotificationManager.IMPORTANCE_HIGH)
        ch.description = "Lisa Anchor IM / push"
        ch.enableVibration(true)
        nm.createNotificationChannel(ch)
    }
}
