/*
 * Logs the outcome of updating a message's status, with the boolean result or the error code and
 * the message content.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class NoBalanceCallback(private val item: Message) : RongIMClient.ResultCallback<Boolean>(){
    override fun onSuccess(result: Boolean?) {
        TSLog.e("消息状态更新成功： $result  ${item.content}")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        TSLog.e("消息状态更新失败： $errorCode  ${item.content}")
    }
}
