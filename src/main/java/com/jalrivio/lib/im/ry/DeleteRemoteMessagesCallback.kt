/*
 * Reports the outcome of a remote deletion to the caller's Boolean callback: true on success,
 * false on error.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.RongIMClient

/**
 * 删除远端消息回调
 */
class DeleteRemoteMessagesCallback(private val callback: (Boolean) -> Unit) : RongIMClient.OperationCallback() {
    override fun onSuccess() {
        callback(true)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
