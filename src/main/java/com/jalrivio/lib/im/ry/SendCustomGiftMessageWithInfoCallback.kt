/*
 * Forwards the remote result of a gift sent with the sender's info, as
 * SendCustomGiftMessageCallback does: the gift id is the success remark, failures carry GIFT.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送带附加信息的礼物消息回调
 */
class SendCustomGiftMessageWithInfoCallback(private val callback: MessageSendSuccessCallback, private val message: Message, private val giftId: String) : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        callback.onSuccess(this.message.targetId, message.uId, giftId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        callback.onError(message.targetId, "GIFT", errorCode.code, errorCode.msg, message.uId, message.sentTime)
    }
}
