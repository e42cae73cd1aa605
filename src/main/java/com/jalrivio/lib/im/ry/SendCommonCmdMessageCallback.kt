/*
 * Forwards the remote result of a general command (CommenCMDMessage) to the wrapped
 * MessageSendSuccessCallback with the type CMD, addressed by the target of the Message that was
 * built for it.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送通用命令消息回调
 */
class SendCommonCmdMessageCallback(private val callback: MessageSendSuccessCallback, private val message: Message) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(this.message.targetId, message.uId, "CMD")
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "CMD", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
