/*
 * A send listener whose attach, success and failure handlers are all empty, so the outcome of the
 * send goes unobserved.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送超时消息回调
 */
class SendTimeOutMessageCallback: IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
    }
}
