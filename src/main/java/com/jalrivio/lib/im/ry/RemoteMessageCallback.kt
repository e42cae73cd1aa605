/*
 * The service-side answer of RongYunIM.checkMessageFromLocal when local history is empty (a new
 * install): an empty history means the two users have not chatted, and a history whose newest
 * message is a greeting this side sent means only the greeting went out, as the local check rules;
 * both give false. Any other history gives true. uid is echoed back with the answer.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.CustomSayHiMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 远端历史消息检查
 */
class RemoteMessageCallback(private val callback: (Boolean, String) -> Unit, private val uid: String) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        val newest = messages?.firstOrNull()
        val onlyMyGreeting = newest != null && newest.messageDirection == Message.MessageDirection.SEND &&
            (newest.content is CustomSayHiMessage || newest.content is CustomSayHiVoiceMessage)
        callback(newest != null && !onlyMyGreeting, uid)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false, uid)
    }
}
