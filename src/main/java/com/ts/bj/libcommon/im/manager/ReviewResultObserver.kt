/*
 * Handles the content-review reply for a pending outgoing text message. When the review blocks the
 * message, the pending message is deleted locally, a tip message with the text is sent to the same
 * private conversation, and the send result goes to ReviewSendCallback. When the review passes, or
 * the review request fails, the original message is sent normally through controller.rSendMessage.
 */
package com.ts.bj.libcommon.im.manager

import com.jalrivio.lib.im.ry.message.SexTipMessage
import com.ts.bj.libcommon.bean.ImReviewData
import com.ts.bj.libcommon.im.IMUtils
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ResponseObserver
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class ReviewResultObserver(private val reviewMsg: Message, private val msgContent: String, private val manager: SendImMsgManager, private val controller: SendImMsgManager.UploadController) : ResponseObserver<ImReviewData>("/common/review"){

    override fun onSuccess(review: ImReviewData) {
        if (review.block) {
            //删除这条待发送的消息
            RongIMClient.getInstance().deleteMessages(intArrayOf(reviewMsg.messageId), ReviewDeleteCallback(reviewMsg))
            //发送一条提示消息
            val messageContent = SexTipMessage.obtain(msgContent)
            (messageContent as SexTipMessage).extra = IMUtils.getMessageExtra(reviewMsg.targetId)
            // A gender of "2" is kept as "2"; any other value, including null, is sent as "1".
            if ("2" == AccountManager.instances.gender) {
                messageContent.setSenderSex("2")
            } else {
                messageContent.setSenderSex("1")
            }
            // The manager's sendTime is recorded just before the tip message is sent.
            manager.sendTime = System.currentTimeMillis()
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, reviewMsg.targetId, messageContent as MessageContent, null, null, ReviewSendCallback(manager, controller))
        } else {
            controller.rSendMessage(reviewMsg)
        }
    }

    override fun onFailed(code: Int, msg: String?) {
        super.onFailed(code, msg)
        //失败了，走其它流程吧
        controller.rSendMessage(reviewMsg)
    }

}
