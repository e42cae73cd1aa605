/*
 * When an account result arrives, the result itself is ignored. The original message is deleted
 * and its content is inserted again as an incoming private message, with currentType set to "3".
 * The fragment is then flagged as having applied.
 */
package com.ts.bj.module.main.chat.fragment

import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.ts.bj.libcommon.bean.user.AccountResultBean
import com.ts.bj.libcommon.manager.AccountManager
import io.rong.imkit.IMCenter
import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class ApplyResultLambda(
    private val data: UiMessage,
    private val receivePlayFromMessage: ReceivePlayFromMessage,
    private val fragment: ChatFragment,
    private val content: MessageContent,
    private val sendTime: Long?,

    ) : (AccountResultBean) -> Unit {
    override fun invoke(it: AccountResultBean) {

        // The old entry must be removed before the replacement is inserted, or the conversation
        // would show both.
        IMCenter.getInstance().deleteMessages(
            data.message.conversationType,
            data.message.targetId,
            intArrayOf(data.message.messageId),
            null
        )

        val messageReceiveType = Message.ReceivedStatus(0)
        receivePlayFromMessage.currentType = "3"
        // The peer is fragment.targetId and the sender is the current account's uid. Reusing the
        // original sendTime keeps the replacement at the same place in the timeline, and sendTime
        // must be non-null here.
        IMCenter.getInstance().insertIncomingMessage(
            Conversation.ConversationType.PRIVATE,
            fragment.targetId,
            AccountManager.instances.uid,
            messageReceiveType,
            content,
            sendTime!!,
            null
        );
        fragment.clickApply =true
    }

}
