/*
 * Logs every stage of a send, including onAttached, to RLog under IMHelper with a VideoEndMessage
 * prefix, so the local attach and the remote result both leave a trace.
 */
package com.jalrivio.lib.im.ry

import io.rong.common.rlog.RLog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送视频结束消息回调
 */
class SendVideoEndMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
        RLog.e("IMHelper", "VideoEndMessage onAttached message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        RLog.e("IMHelper", "VideoEndMessage onSuccess message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        // Failure lines replace uId with the SDK error code and message.
        RLog.e("IMHelper", "VideoEndMessage onError message:" + message.content + "  errorCode  " + errorCode.code + " errorMsg " + errorCode.message)
    }
}
