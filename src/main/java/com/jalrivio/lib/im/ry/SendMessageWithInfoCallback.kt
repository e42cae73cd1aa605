/*
 * Forwards RongIM remote send results to the wrapped MessageSendSuccessCallback, tagging each with
 * the fixed type TEXT; the attach event is ignored.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送消息回调
 */
class SendMessageWithInfoCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        message.let {
            callback.onSuccess(it.targetId, it.uId, "TEXT")
        }
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        message.let {
            // On failure the SDK error code, error text, uId and send time are also passed on.
            callback.onError(it.targetId, "TEXT", errorCode.code, errorCode.msg, it.uId, it.sentTime)
        }
    }
}
