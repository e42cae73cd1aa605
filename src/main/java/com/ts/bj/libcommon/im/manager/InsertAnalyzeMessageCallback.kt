/*
 * Finishes the insert step for an analysis message. Once the message is stored, it gets an
 * expansion holding the analysis id, a fixed analyseMethod of "0" and the type, and is then passed
 * to the manager's UploadController to be sent. Insert errors are tracked and logged but never
 * reach the controller.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class InsertAnalyzeMessageCallback(private val analyzeId: String, private val type: String, private val targetId: String, private val manager: SendImMsgManager) :
    RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        // A null message stops here with no tracking and no send.
        if (message != null) {
            SensorUtils.sensorsTrainMsg("插入消息成功准备发送分析消息，analyseID = $analyzeId，analyseMethod = 0，type = $type", targetId)
            message.run {
                canIncludeExpansion = true
                expansion = hashMapOf(
                    "analyseID" to analyzeId,
                    "analyseMethod" to "0",
                    "type" to type
                )
                manager.uploadController.execute(this)
            }
        }
    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        SensorUtils.sensorsTrainMsg("插入消息失败准备发送分析消息，analyseID = $analyzeId，analyseMethod = 0，type = $type，error:msg=${errorCode.msg }，code=${errorCode.code }", targetId)
        TSLog.e("insertMessage error:msg=${errorCode.msg }  code=${errorCode.code }")
    }
}
