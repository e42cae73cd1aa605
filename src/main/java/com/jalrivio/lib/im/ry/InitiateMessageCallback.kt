/*
 * Writes the remote outcome of the call-start report (InitiateEventCMDMessage) to RLog under the
 * IMHelper tag; attach is ignored and no caller is notified.
 */
package com.jalrivio.lib.im.ry

import io.rong.common.rlog.RLog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送发起通话事件回调
 */
class InitiateMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        RLog.e("IMHelper", "sendInitiateMessage onSuccess message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        RLog.e("IMHelper", "sendInitiateMessage onError message:" + message.content + "  errorCode  " + errorCode.code + " errorMsg " + errorCode.message)
    }
}
