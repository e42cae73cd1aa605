/*
 * Forwards remote media send results to the wrapped MessageSendSuccessCallback with the fixed type
 * VIDEO, behaving exactly as SendVideoMessageCallback.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送带附加信息的视频消息回调
 */
class SendVideoMessageWithInfoCallback(private val callback: MessageSendSuccessCallback) : IRongCallback.ISendMediaMessageCallback {
    /**
     * Upload progress and cancellation are not forwarded, so the listener sees only the final
     * result.
     */
    override fun onProgress(message: Message, progress: Int) {
    }

    override fun onCanceled(message: Message) {
    }

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        message.let {
            callback.onSuccess(it.uId, "VIDEO")
        }
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        message.let {
            // Failure also passes targetId and sentTime, which success omits.
            callback.onError(it.targetId, "VIDEO", errorCode.code, errorCode.msg, it.uId, it.sentTime)
        }
    }
}
