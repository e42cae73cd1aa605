/*
 * Follows the same path as InsertMessageCallback for a resent message: image or sight content gets
 * an expansion with "unlocked" set to "false", and then the stored message is passed to the
 * manager's UploadController.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.SightMessage

class ReSendMessageCallback(private val messageContent: MessageContent, private val manager: SendImMsgManager) : RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        if (message != null) {
            when(messageContent) {
                is ImageMessage, is SightMessage -> {
                    TSLog.e("发送图片消息设置消息可扩展")
                    message.canIncludeExpansion = true
                    message.expansion = hashMapOf(
                        "unlocked" to "false")
                }
            }
            manager.uploadController.execute(message)
        }
    }

    /**
     * An insert error does nothing here, not even a log entry, so the message is never passed to
     * the controller.
     */
    override fun onError(errorCode: RongIMClient.ErrorCode) {
    }
}
