/*
 * Handles the result of accepting an apply message. When the result is ok, the original message is
 * deleted and its content is reinserted as an incoming private message with currentType "2".
 * Otherwise the fragment's account dialog is shown. clickApply is set in both cases.
 */
package com.ts.bj.module.main.chat.fragment

import com.jalrivio.lib.im.ry.message.ReceivePlayFromMessage
import com.ts.bj.libcommon.bean.user.AccountResultBean
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.manager.AccountManager
import io.rong.imkit.IMCenter
import io.rong.imkit.model.UiMessage
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import kotlin.jvm.internal.Ref

class ApplyAcceptResultLambda(
    private val data: UiMessage,
    private val receivePlayFromMessage: ReceivePlayFromMessage,
    private val content: MessageContent,
    private val sendTime: Long?,
    private val fragment: ChatFragment,
    private val mineSocialBean: Ref.ObjectRef<MineSocialBean>,

    ) :
    (AccountResultBean) -> Unit {

    override fun invoke(it: AccountResultBean) {
        if (it.ok) {
            IMCenter.getInstance().deleteMessages(
                data.message.conversationType,
                data.message.targetId, intArrayOf(data.message.messageId),
                null
            );
            val messageReceiveType = Message.ReceivedStatus(0)
            receivePlayFromMessage.currentType = "2"
            // The peer id comes from the content's own uid, so content must be a
            // ReceivePlayFromMessage or the cast throws. sendTime must be non-null and keeps the
            // original timestamp.
            IMCenter.getInstance().insertIncomingMessage(
                Conversation.ConversationType.PRIVATE,
                (content as ReceivePlayFromMessage).uid,
                AccountManager.instances.uid,
                messageReceiveType,
                content,
                sendTime!!,
                null
            )
        } else {
            // mineSocialBean is read through its Ref at call time, so a value assigned after this
            // object was built is still used here.
            fragment.showAccountWithoutDialog(mineSocialBean.element)

        }
        // Runs on both branches, so a failed result still marks the apply as clicked.
        fragment.clickApply =true
    }

}
