/*
 * Relays the outcome of a media message send to the shared UploadController. Progress, cancel and
 * attach events do nothing, so the controller only hears about a send once it has finished.
 */
package com.ts.bj.libcommon.im.manager

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 多媒体消息发送回调
 */
class UploadSendMediaCallback(private val uploadController: SendImMsgManager.UploadController) :
    IRongCallback.ISendMediaMessageCallback {
    override fun onProgress(message: Message, progress: Int) {

    }

    override fun onCanceled(message: Message) {
    }

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
        uploadController.messageSendSuccess(message)
        // On both success and error, the result is reported first and polling() is called after
        // it.
        uploadController.polling()
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        uploadController.messageSendError(message, errorCode)
        uploadController.polling()
    }
}
