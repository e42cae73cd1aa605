/*
 * Hands on the newest message of a history page, or null when there is none or the read fails.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 最后一条消息
 */
class LastMessageCallback(private val callback: (Message?) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        callback(messages?.firstOrNull())
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(null)
    }
}
