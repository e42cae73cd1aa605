/*
 * Logs whether a message status update succeeded, along with the message content; a null result is
 * logged as it is, and nothing else happens.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class MessageStatusCallback(private val message: Message) : RongIMClient.ResultCallback<Boolean>() {
    override fun onSuccess(result: Boolean?) {
        TSLog.e("消息状态更新成功： $result  ${message.content}")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        TSLog.e("消息状态更新失败： $errorCode  ${message.content}")
    }
}
