/*
 * Forwards the remote result of a text send to the wrapped MessageSendSuccessCallback with the
 * type TEXT, as SendMessageWithInfoCallback does for a text sent with the sender's info.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送文本消息回调
 */
class SendMessageCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(message.targetId, message.uId, "TEXT")
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "TEXT", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
