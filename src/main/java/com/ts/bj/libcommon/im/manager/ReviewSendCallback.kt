/*
 * Receives the send result of the tip message that replaces a blocked message. On success it
 * inserts a local illegal-content tip, marked as sent, into the same conversation. On error it
 * gives the failure to the controller. Both paths end with controller.polling().
 */
package com.ts.bj.libcommon.im.manager

import com.jalrivio.lib.im.ry.message.IllegalTipMessage
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class ReviewSendCallback(private val manager: SendImMsgManager, private val controller: SendImMsgManager.UploadController) : IRongCallback.ISendMessageCallback {

    override fun onAttached(message: Message) {

    }

    override fun onSuccess(message: Message) {
        val messageContent = IllegalTipMessage()
        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, message.targetId, Message.SentStatus.SENT, messageContent as MessageContent?, null)
        controller.polling()
    }

    override fun onError(message: Message, code: RongIMClient.ErrorCode) {
        // For comment messages only, the failed message id is reported to analytics and saved.
        if (manager.isCommentMsg(message)){
            SensorUtils.sensorsTrainMsg("消息发送失败了，messageId = ${message.messageId} ",message.targetId)
            SaveSystemUtil.saveErrorMsgId(message.messageId)
        }
        controller.messageSendError(message,code)
        controller.polling()
    }

}
