/*
 * Runs after a resend attempt reports back. On success it removes the old message from the view
 * model, then hands it to SendImMsgManager. Messages the manager treats as analyze messages are
 * reinserted with their expansion map; all others are resent by conversation type and target. A
 * false result or an error does nothing.
 */
package com.ts.bj.module.main.chat.fragment

import com.ts.bj.libcommon.im.manager.SendImMsgManager
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel
import io.rong.imkit.model.UiMessage
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class ResendMessageCallback(
    private val viewModel: MessageViewModel?,
    private val msg:Message,
    private val data: UiMessage?,

    ) : RongIMClient.ResultCallback<Boolean>() {
    override fun onSuccess(success: Boolean) {
        if (success) {
            viewModel?.removeAndUpdate(msg)
            val instance = SendImMsgManager.instance
            // Needs data to be non-null once success is true, and the expansion must be a
            // String-to-String HashMap for the cast below.
            if (instance.isAnalyzeMsg(data!!.message)) {
                val map = data.message.expansion as java.util.HashMap<String, String>
                val targetId: String = data.message.targetId
                val content: MessageContent = data.message.content
                instance.reSendInsertAnalyzeMessage(map, targetId, content)
            } else {
                instance.reSendMsg(data!!.conversationType, data.targetId, data.content)
            }
        }
    }

    override fun onError(e: RongIMClient.ErrorCode) {

    }


}
