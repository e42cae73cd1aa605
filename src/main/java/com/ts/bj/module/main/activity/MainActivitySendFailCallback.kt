/*
 * Handles the result of fetching a message that failed to send, tagged with msgId for tracking.
 * Both outcomes are reported to SensorUtils with msgId. On success, a non-null message goes to
 * SendImMsgManager.reFailSendMsg, and a null message is only reported.
 */
package com.ts.bj.module.main.activity

import com.ts.bj.libcommon.im.manager.SendImMsgManager
import com.ts.bj.libcommon.utils.SensorUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class MainActivitySendFailCallback internal constructor(private val msgId: Int) : RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        SensorUtils.sensorsTrainMsg("消息发送失败了,失败消息的msgId=$msgId,获取失败消息成功", "")

        message?.let {
            SendImMsgManager.instance.reFailSendMsg(it)
        }
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        val code = errorCode?.code
        val msg = errorCode?.msg
        SensorUtils.sensorsTrainMsg("消息发送失败了,失败消息的msgId=$msgId,获取失败消息onError code = $code,msg = $msg", "")
    }

}
