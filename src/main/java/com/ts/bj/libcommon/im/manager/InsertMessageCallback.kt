/*
 * Finishes the insert step for an ordinary message and passes the stored message to the manager's
 * UploadController. Image or sight content first gets an expansion with "unlocked" set to "false".
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ImageMessage
import io.rong.message.SightMessage

class InsertMessageCallback(private val messageContent: MessageContent, private val manager: SendImMsgManager) : RongIMClient.ResultCallback<Message>() {

    override fun onSuccess(message: Message?) {
        if (message != null) {
            // The type check looks at the content given to the constructor, not at the returned
            // message; any other content type is sent without an expansion.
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

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        TSLog.e("insertMessage error:msg=${errorCode.msg }  code=${errorCode.code }")
    }
}
