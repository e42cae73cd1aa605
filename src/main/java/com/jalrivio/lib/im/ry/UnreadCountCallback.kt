/*
 * Hands the SDK's unread total on to UnReadCallback: the count on success (0 when the SDK gives
 * none), or the error's message text.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.UnReadCallback
import io.rong.imlib.RongIMClient

/**
 * 未读消息数回调
 */
class UnreadCountCallback(private val result: UnReadCallback) : RongIMClient.ResultCallback<Int>() {
    override fun onSuccess(count: Int?) {
        result.success(count ?: 0)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        result.error(errorCode?.msg.orEmpty())
    }
}
