/*
 * The service-side counterpart of CallVideoLocalCallback: whether the history page holds a video
 * or voice call record; a failed read counts as none.
 */
package com.jalrivio.lib.im.ry

import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 远端是否有通话记录
 */
class VideoMsgRemoteCallback(private val callback: (Boolean) -> Unit) : RongIMClient.ResultCallback<List<Message>>() {
    override fun onSuccess(messages: List<Message>?) {
        callback(messages.orEmpty().any { it.content is VideoCallMessage || it.content is AudioCallMessage })
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        callback(false)
    }
}
