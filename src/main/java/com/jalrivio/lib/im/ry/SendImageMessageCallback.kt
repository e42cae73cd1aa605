/*
 * Bridges a media send listener to MessageSendSuccessCallback for images, with the type IMAGE;
 * upload progress, cancel and attach events are dropped.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送图片消息回调
 */
class SendImageMessageCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMediaMessageCallback {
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
