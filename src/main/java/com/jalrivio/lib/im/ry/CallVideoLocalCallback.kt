/*
 * Reduces a page of local history to whether it holds a call record (a video or voice call with
 * this user), which lets a greeting-only conversation go on; a failed read counts as none.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 本地是否有通话记录
 */
class CallVideoLocalCallback(private val callback: (Boolean) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        callback(messages.orEmpty().any { it.content is VideoCallMessage || it.content is AudioCallMessage })
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
