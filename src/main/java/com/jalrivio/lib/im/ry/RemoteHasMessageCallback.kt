/*
 * Reduces a page of the service's history to whether the conversation holds any message; a failed
 * read counts as none.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 远端是否有消息
 */
class RemoteHasMessageCallback(private val callback: (Boolean) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        callback(!messages.isNullOrEmpty())
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
