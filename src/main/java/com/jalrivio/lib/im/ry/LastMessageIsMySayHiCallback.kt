/*
 * Reports whether the newest local message is a greeting (text or voice) that this side sent.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.CustomSayHiMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 最后一条是否是我发的招呼
 */
class LastMessageIsMySayHiCallback(private val callback: (Boolean) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        val newest = messages?.firstOrNull()
        callback(newest != null && newest.messageDirection == Message.MessageDirection.SEND &&
            (newest.content is CustomSayHiMessage || newest.content is CustomSayHiVoiceMessage))
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
