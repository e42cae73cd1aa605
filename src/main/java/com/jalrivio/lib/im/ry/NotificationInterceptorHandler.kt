/*
 * Decides, for a message received while the app is in the background, whether the IM kit's own
 * notification is left out. It is for every content type that is not counted as unread (its
 * @MessageTag has no ISCOUNTED flag): the commands such as call invites, hang-ups and the general
 * command, which the app turns into notifications of its own (RongReceiveMessageListener posts
 * the call and cupid notifications), and the local tips. A counted type (text, image, voice, gift,
 * call record...) keeps its notification.
 */
package com.jalrivio.lib.im.ry

import android.app.Application
import io.rong.imkit.notification.NotificationConfig
import io.rong.imlib.MessageTag
import io.rong.imlib.model.Message

/**
 * 通知拦截
 */
class NotificationInterceptorHandler(application: Application) : NotificationConfig.Interceptor {
    override fun isNotificationIntercepted(message: Message): Boolean {
        val tag = message.content?.javaClass?.getAnnotation(MessageTag::class.java) ?: return true
        return tag.flag and MessageTag.ISCOUNTED == 0
    }
}
