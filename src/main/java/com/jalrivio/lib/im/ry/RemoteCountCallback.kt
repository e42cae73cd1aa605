/*
 * Reports whether the service holds at least count messages of the conversation; a failed read
 * does not.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 远端消息数量检查
 */
class RemoteCountCallback(private val callback: (Boolean) -> Unit, private val count: Int) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        callback(messages.orEmpty().size >= count)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
