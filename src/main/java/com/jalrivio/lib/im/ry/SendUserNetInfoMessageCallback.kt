/*
 * Reports the remote send result only through RLog, tag IMHelper, with lines prefixed
 * sendUserNetInfoMessage; no listener is notified.
 */
package com.jalrivio.lib.im.ry

import io.rong.common.rlog.RLog
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 发送用户网络信息消息回调
 */
class SendUserNetInfoMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) { //消息远程发送成功回调
        // Success is logged at error level with the content string and uId.
        RLog.e("IMHelper", "sendUserNetInfoMessage onSuccess message:" + message.content + "====message.id====" + message.uId)
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) { //消息远程发送失败回调
        RLog.e("IMHelper", "sendUserNetInfoMessage onError message:" + message.content + "  errorCode  " + errorCode.code + " errorMsg " + errorCode.message)
    }
}
