/*
 * Bridges a RongIM media send listener to MessageSendSuccessCallback, tagging results with the
 * fixed type VIDEO; progress, cancel and attach events are dropped.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送视频消息回调
 */
class SendVideoMessageCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMediaMessageCallback {
    override fun onProgress(message: Message, progress: Int) {
    }

    override fun onCanceled(message: Message) {
    }

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        message.let {
            // Success uses the two-argument onSuccess with uId only, unlike the text variant,
            // which also passes targetId.
            callback.onSuccess(it.uId, "VIDEO")
        }
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        message.let {
            callback.onError(it.targetId, "VIDEO", errorCode.code, errorCode.msg, it.uId, it.sentTime)
        }
    }
}
