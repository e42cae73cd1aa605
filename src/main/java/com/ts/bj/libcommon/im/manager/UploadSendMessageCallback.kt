/*
 * Relays the outcome of an ordinary message send to the UploadController and keeps the failed
 * message ids stored through SaveSystemUtil up to date. On success, the message id is removed from
 * that store. On failure, the id is saved only when the manager says the message is a comment
 * message. Both paths report to the controller and then call polling().
 */
package com.ts.bj.libcommon.im.manager

import com.blankj.utilcode.util.LogUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 普通消息发送回调
 */
class UploadSendMessageCallback(private val manager: SendImMsgManager, private val uploadController: SendImMsgManager.UploadController) :
    IRongCallback.ISendMessageCallback {

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        LogUtils.e("getMessage: sendAnalyzeMsg onSuccess " + message.messageId)
        SaveSystemUtil.removeErrorMsgId(message.messageId)
        uploadController.messageSendSuccess(message)
        uploadController.polling()
    }

    override fun onError(message: Message, code: RongIMClient.ErrorCode) {
        LogUtils.e("getMessage: sendAnalyzeMsg onSuccess " + message.messageId)
        // Only comment messages, as judged by isCommentMsg, are tracked and saved as failed. Every
        // failed message still reaches the controller below.
        if (manager.isCommentMsg(message)) {
            SensorUtils.sensorsTrainMsg("消息发送失败了，messageId = " + message.messageId + " ", message.targetId)
            SaveSystemUtil.saveErrorMsgId(message.messageId)
        }
        uploadController.messageSendError(message, code)
        uploadController.polling()
    }
}
