/*
 * Records the remote outcome of a send through RLog under the IMHelper tag, prefixing lines with
 * sendTranslateAutoMessage; no other code is notified.
 */
package com.jalrivio.lib.im.ry

import io.rong.common.rlog.RLog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送翻译消息回调
 */
class SendTranslateAutoMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        // Both handlers log at error level, printing the content's string form and, here, the
        // message uId.
        RLog.e("IMHelper", "sendTranslateAutoMessage onSuccess message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        RLog.e("IMHelper", "sendTranslateAutoMessage onError message:" + message.content + "  errorCode  " + errorCode.code + " errorMsg " + errorCode.message)
    }
}
