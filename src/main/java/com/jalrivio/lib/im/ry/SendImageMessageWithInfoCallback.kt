/*
 * Forwards the remote result of an image sent with the sender's info to MessageSendSuccessCallback
 * with the type IMAGE, as SendImageMessageCallback does.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送带附加信息的图片消息回调
 */
class SendImageMessageWithInfoCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMediaMessageCallback {
    override fun onProgress(message: Message, progress: Int) {
    }

    override fun onCanceled(message: Message) {
    }

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(message.targetId, message.uId, "IMAGE")
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "IMAGE", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
