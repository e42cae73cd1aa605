/*
 * Writes the remote send outcome to RLog under the IMHelper tag, prefixed sendTranslateOneMessage;
 * attach is ignored and no caller is notified.
 */
package com.jalrivio.lib.im.ry

import io.rong.common.rlog.RLog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送翻译消息回调
 */
class SendTranslateOneMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        RLog.e("IMHelper", "sendTranslateOneMessage onSuccess message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        // The failure line adds the SDK error code and its message text after the content.
        RLog.e("IMHelper", "sendTranslateOneMessage onError message:" + message.content + "  errorCode  " + errorCode.code + " errorMsg " + errorCode.message)
    }
}
