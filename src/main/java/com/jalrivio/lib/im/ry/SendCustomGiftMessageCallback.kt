/*
 * Forwards the remote result of a gift send to the wrapped MessageSendSuccessCallback. The gift id,
 * which the gift message itself does not carry, goes back as the success remark, so the caller can
 * tell which gift was delivered; failures carry the type GIFT.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送礼物消息回调
 */
class SendCustomGiftMessageCallback(private val callback: MessageSendSuccessCallback, private val message: Message, private val giftId: String) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(this.message.targetId, message.uId, giftId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "GIFT", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
