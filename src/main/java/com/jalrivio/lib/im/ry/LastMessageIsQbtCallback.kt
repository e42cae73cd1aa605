/*
 * Reports whether the newest local message is a cupid (QBT) message, with that message's send time
 * in milliseconds, which QbtStatusLambda compares with the reply timeout; 0 when there is none.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 最后一条是否是丘比特消息
 */
class LastMessageIsQbtCallback(private val callback: (Boolean, Long) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        val newest = messages?.firstOrNull()
        callback(newest?.content is CustomQbtMessage, newest?.sentTime ?: 0L)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false, 0L)
    }
}
