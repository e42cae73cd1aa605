/*
 * Tells whether a message of this side (oldestMessageId, or a call when it is -1) answers a greeting:
 * the page holds the messages before it, newest first, and when the newest of them is a greeting
 * received from the other user the answer is its greet type (1 text greeting, 2 voice greeting, 3
 * cupid message) with the greeting's uId, which MessageReplyNotifier and MatchWaitViewModel report
 * to POST /common/reply. Anything else, a failed read included, gives 0 and "".
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.CustomQbtMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiMessage
import com.jalrivio.lib.im.ry.message.CustomSayHiVoiceMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 回复招呼检查
 */
class ReplayMessageCallback(private val oldestMessageId: Int, private val callback: (Int, String) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        val newest = messages?.firstOrNull()
        if (newest == null || newest.messageDirection != Message.MessageDirection.RECEIVE) {
            callback(0, "")
            return
        }
        val greetType = when (newest.content) {
            is CustomSayHiMessage -> 1
            is CustomSayHiVoiceMessage -> 2
            is CustomQbtMessage -> 3
            else -> 0
        }
        callback(greetType, if (greetType == 0) "" else newest.uId)
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(0, "")
    }
}
