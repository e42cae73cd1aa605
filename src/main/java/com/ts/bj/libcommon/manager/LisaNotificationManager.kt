/*
 * Builds and posts notifications for the app, always under the single id NOTIFY_ID, so each post
 * replaces the previous one and cancelNotification or reset removes it. init must run first: it
 * stores the application context, the NotificationManager, the package name and, on API 26+, the
 * channels the builders target. Until then the builders return null and no call posts anything. The
 * notify overloads post only while the app is in the background, while notifyAlways posts
 * regardless. The full-screen variant wraps the caller's Intent in place of the launcher activity.
 */
package com.ts.bj.libcommon.manager

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.Ringtone
import android.os.Build
import android.os.Vibrator
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.ts.bj.libcommon.base.BaseApplication

import java.util.Locale

class LisaNotificationManager {

    companion object {

        /**
         * Shared instance, created on first use. The constructor is public, so other instances can
         * exist, and each one needs its own init call.
         */
        val instances by lazy {
            LisaNotificationManager()
        }

    }

    private val TAG = "LisaNotifier"
    var msg: String? = null
    var notificationNum = 0
    var packageName: String? = null
    var lastNotifyTime: Long = 0
    var ringtone: Ringtone? = null
    /**
     * Templates with two %s slots, the contact count first and the message count second. init
     * stores one of them in msg according to the device language.
     */
    val MSG_CH = "%s个联系人发来%s条消息"
    val MSG_ENG = "%s contacts sent %s messages"
    /**
     * Used by every post and cancel, and as the PendingIntent request code, so at most one
     * notification from this class is shown at a time.
     */
    var NOTIFY_ID = 0x155  //通知栏消息id
    val CHANNEL_ID = "list_fcm_notification"
    val CALL_CHANNEL_ID = "list_fcm_call_notification"
    var appContext:Context? = null
    var fromUsers: HashSet<String> = HashSet()
    var notificationManager: NotificationManager? = null
    var audioManager: AudioManager? = null
    var vibrator: Vibrator? = null
    /**
     * Timings in milliseconds in the platform's off/on order: no delay, vibrate 180, pause 80,
     * vibrate 120. It is set only on the channel, so it applies only on API 26+.
     */
    val VIBRATION_PATTERN = longArrayOf(0, 180, 80, 120)

    fun init(context: Context) {
        // The builders test this field and return null while it is unset.
        appContext = context.applicationContext
        notificationManager = context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This enables the app to create notification channel for api
        // level 26 and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Once the channel exists on the device, its importance and vibration stay fixed, and
            // a later init call with the same id does not change them.
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                "hyphenate chatuidemo message default channel.",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.vibrationPattern = VIBRATION_PATTERN
            notificationManager!!.createNotificationChannel(notificationChannel)
            val callChannel = NotificationChannel(
                CALL_CHANNEL_ID,
                "hyphenate chatuidemo call channel.",
                NotificationManager.IMPORTANCE_HIGH
            )
            callChannel.vibrationPattern = VIBRATION_PATTERN
            notificationManager!!.createNotificationChannel(callChannel)
        }
        packageName = appContext?.applicationInfo?.packageName
        // Any Chinese locale, such as zh-CN or zh-TW, selects the Chinese template, and every
        // other language gets English.
        msg = if (Locale.getDefault().language == "zh") MSG_CH else MSG_ENG
        audioManager = appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        vibrator = appContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    fun reset() {
        resetNotificationCount()
        cancelNotification()
    }

    fun resetNotificationCount() {
        notificationNum = 0
        fromUsers.clear()
    }

    fun cancelNotification() {
        notificationManager?.cancel(NOTIFY_ID)
    }

    /**
     * Synchronized on this instance, so concurrent callers post one at a time. It posts only when
     * BaseApplication's lifecycle callbacks report that the app is in the background and the
     * content is non-null. Exceptions are printed and swallowed, so the caller never sees a
     * failure.
     */
    @Synchronized
    fun notify(content: String?) {
        if (!BaseApplication.sInstance.lifecycleCallbacks.isOnForeground && content != null) {
            try {
                val builder = generateBaseBuilder(content)
                if (builder != null) {
                    val notification = builder.build()
                    notificationManager?.notify(NOTIFY_ID, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as notify(content) but without the foreground check.
     */
    @Synchronized
    fun notifyAlways(content: String?) {
        if (content != null) {
            try {
                val builder = generateBaseBuilder(content)
                if (builder != null) {
                    val notification = builder.build()
                    notificationManager?.notify(NOTIFY_ID, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }




    /**
     * Both strings must be non-empty, and a null or "" value drops the call. The given title
     * replaces the app label.
     */
    @Synchronized
    fun notifyAlways(title: String?, content: String?) {
        if (!title.isNullOrEmpty() && !content.isNullOrEmpty()) {
            try {
                val builder = generateBaseBuilder(title, content)
                if (builder != null) {
                    val notification = builder.build()
                    notificationManager?.notify(NOTIFY_ID, notification)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs a non-null intent, non-null content and a background app. A blank title keeps the app
     * label set by generateBaseFullIntentBuilder.
     */
    @Synchronized
    fun notify(
        fullScreenIntent: Intent?, title: String?,
        content: String?
    ) {
        if (!BaseApplication.sInstance.lifecycleCallbacks.isOnForeground && fullScreenIntent != null && content != null) {
            try {
                val builder = generateBaseFullIntentBuilder(fullScreenIntent, content)
                if (builder != null) {
                    if (!TextUtils.isEmpty(title)) {
                        builder.setContentTitle(title)
                    }
                    val notification = builder.build()
                    notificationManager?.notify(NOTIFY_ID, notification)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the app's label as the title and delegates to the two-argument builder.
     */
    private fun generateBaseBuilder(content: String?): NotificationCompat.Builder? {
        return if (appContext != null) {
            val appName = (appContext!!.packageManager
                .getApplicationLabel(appContext!!.applicationInfo)
                    ).toString()
            generateBaseBuilder(appName, content)
        } else null
    }


    /**
     * Tapping opens the package's launcher activity, and setAutoCancel removes the notification
     * after that tap.
     */
    private fun generateBaseBuilder(title: String?, content: String?): NotificationCompat.Builder? {
        var builder: NotificationCompat.Builder? = null
        if (appContext != null) {

            var intent: Intent? = null
            val pm = appContext!!.packageManager
            intent = pm.getLaunchIntentForPackage(packageName!!)
            val pendingIntent: PendingIntent
            // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
            // FLAG_UPDATE_CURRENT with the fixed request code refreshes a matching PendingIntent
            // instead of adding another.
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    appContext,
                    NOTIFY_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    appContext,
                    NOTIFY_ID,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            builder = NotificationCompat.Builder(appContext!!, CHANNEL_ID)
                .setSmallIcon(appContext!!.applicationInfo.icon)
                .setContentTitle(title)
                .setTicker(content)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
        }
        return builder
    }


    private fun generateBaseFullIntentBuilder(
        fullScreenIntent: Intent,
        content: String?
    ): NotificationCompat.Builder? {
        var builder: NotificationCompat.Builder? = null
        if (appContext != null) {
            val appName = (appContext!!.packageManager
                .getApplicationLabel(appContext!!.applicationInfo)
                    ).toString()

            val pendingIntent: PendingIntent
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    appContext,
                    NOTIFY_ID,
                    fullScreenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getActivity(
                    appContext,
                    NOTIFY_ID,
                    fullScreenIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            // High priority and the call category, together with setFullScreenIntent(..., true),
            // ask the system to show the notification as a heads-up alert or to launch the intent
            // directly.
            builder = NotificationCompat.Builder(appContext!!, CALL_CHANNEL_ID)
                .setSmallIcon(appContext!!.applicationInfo.icon)
                .setContentTitle(appName)
                .setTicker(content)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setFullScreenIntent(pendingIntent, true)

        }
        return builder
    }
}
