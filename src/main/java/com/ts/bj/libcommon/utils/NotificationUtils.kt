/*
 * Shows one call notification that opens BackSkipVideoActivity, and can clear it together with the
 * call state held on BaseApplication. sendNotificationFullScreen first cancels everything already
 * shown. On API 26+ it also ensures the silent high-importance channel exists. It then has
 * getChannelNotificationQ build the notification and posts it under the fixed id 1. The
 * NotificationManager is looked up once and cached.
 */
package com.ts.bj.libcommon.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.backskip.BackSkipVideoActivity
import com.ts.bj.libcommon.base.BaseApplication

object NotificationUtils {

    /**
     * Filled lazily by getNotificationManagerManager. If the lookup fails it stays null, and every
     * call site is null-safe, so posting then does nothing.
     */
    private var manager: NotificationManager? = null

    /**
     * The builder uses this same id, so the notification lands on the channel created here.
     */
    private const val ID = "channel_1"

    private const val NAME = "notification"

    private fun getNotificationManagerManager(context: Context): NotificationManager? {
        manager ?: kotlin.run {
            manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }
        return manager
    }

    fun sendNotificationFullScreen(
        context: Context, title: String?, content: String?,
        channelName: String, token: String,
        id: String, nickname: String,
        groupName: String? = null, groupAvatar: String? = null,
        avatar: String? = null, age: String? = null, gender: String? = null
    ) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All of this app's notifications are cancelled first, so only the newest call stays
            // visible.
            clearAllNotificationCurrent(context)
            // 设备版本是 26 以上的版本
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(ID, NAME, importance)
            // From API 26 the channel's settings control sound, so muting it here silences the
            // alert. The builder's setSound(null) covers older versions.
            notificationChannel.setSound(null, null)
            getNotificationManagerManager(context)?.createNotificationChannel(notificationChannel)
            val notification =
                getChannelNotificationQ(
                    context,
                    title,
                    content, channelName, token,
                    id, nickname,
                    groupName, groupAvatar, avatar, age, gender
                )
            // Because the id is fixed at 1, a new call replaces the previous notification instead
            // of stacking.
            getNotificationManagerManager(context)?.notify(1, notification)
        } else {
            // 设备版本是 26 以下的版本
            clearAllNotificationCurrent(context)
            val notification =
                getChannelNotificationQ(
                    context,
                    title,
                    content, channelName, token,
                    id, nickname,
                    groupName, groupAvatar, avatar, age, gender
                )
            getNotificationManagerManager(context)?.notify(1, notification)
        }
    }

    /**
     * Unlike clearAllNotificationCurrent, this also blanks the stored video token, channel name
     * and id, and calls stopVideoSound and markVideoCallEnded. The log line then shows the blanked
     * values.
     */
    fun clearAllNotification(context: Context) {
        getNotificationManagerManager(context)?.cancelAll()

        BaseApplication.sInstance.videoAgoraToken = ""
        BaseApplication.sInstance.videoChannelName = ""
        BaseApplication.sInstance.videoId = ""
        BaseApplication.sInstance.stopVideoSound()
        BaseApplication.sInstance.markVideoCallEnded()
        TSLog.e("RY","bbbbb=====channelName=====" + BaseApplication.sInstance.videoChannelName + "=========videoAgoraToken===" + BaseApplication.sInstance.videoAgoraToken + "===videoId=" + BaseApplication.sInstance.videoId)
    }

    fun clearAllNotificationCurrent(context: Context) {
        getNotificationManagerManager(context)?.cancelAll()
    }

    private fun getChannelNotificationQ(
        context: Context, title: String?, content: String?,
        channelName: String, token: String,
        id: String, nickname: String,
        groupName: String? = null, groupAvatar: String? = null,
        avatar: String? = null, age: String? = null, gender: String? = null
    ): Notification {

        // The call branch runs only when StringUtils.isSpace rejects neither channelName nor
        // token. It forwards the optional group and profile fields. The other branch sends id
        // under the key "uid" instead of "id".
        val intent: Intent = if (!StringUtils.isSpace(channelName) && !StringUtils.isSpace(token)) {
            Intent(context, BackSkipVideoActivity::class.java).apply {
                putExtra("channelName", channelName)
                putExtra("AgoraToken", token)
                putExtra("id", id)
                putExtra("nickname", nickname)
                groupName?.let {
                    putExtra("groupName",it)
                }
                groupAvatar?.let {
                    putExtra("groupAvatar",it)
                }
                avatar?.let {
                    putExtra("avatar",it)
                }
                age?.let {
                    putExtra("age",it)
                }
                gender?.let {
                    putExtra("gender",it)
                }
            }
        } else {
            Intent(context, BackSkipVideoActivity::class.java).apply {
                putExtra("uid", id)
                putExtra("nickname", nickname)
            }
        }


        // NEW_TASK lets the activity start from a context that is not an Activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one shared PendingIntent whose extras are
        // overwritten by the latest call. API 31+ requires a mutability flag, which is why
        // FLAG_IMMUTABLE is added there.
        val pendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(
                    context, 0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        val builder = NotificationCompat.Builder(context, ID)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentTitle(title) // 标题
        builder.setContentText(content) // 描述
        builder.setSound(null)
        // Max priority and the "call" category mark this as an urgent call alert. It stays
        // swipeable and is removed when tapped.
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setCategory("call")
        builder.setOngoing(false) //判断是否滑动消除
        builder.setAutoCancel(true) // 是否自动消除
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }
}
