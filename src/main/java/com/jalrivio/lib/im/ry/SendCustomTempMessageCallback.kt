/*
 * Forwards the remote result of an in-call chat message (CustomTempMessage) to the wrapped
 * MessageSendSuccessCallback with the type TEMP.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送通话内文字消息回调
 */
class SendCustomTempMessageCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(message.targetId, message.uId, "TEMP")
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "TEMP", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
