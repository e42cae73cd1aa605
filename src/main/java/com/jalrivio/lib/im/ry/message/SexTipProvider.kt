/*
 * Renders a SexTipMessage as a notice with no content bubble and no read state. Its wording
 * depends on the message direction and on the message's senderSex value. isMessageViewType routes
 * matching content here, onCreateMessageContentViewHolder inflates the notice layout, and
 * bindMessageContentViewHolder fills in its text and alert icon. getSummarySpannable supplies a
 * fixed preview.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrivio.lib.im.R
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class SexTipProvider : BaseMessageItemProvider<SexTipMessage>() {
    init {
        // These flags are set once per provider, so they apply to every row it draws.
        mConfig.showContentBubble = false
        mConfig.showReadState = false
    }

    override fun getSummarySpannable(
        context: Context?,
        t: SexTipMessage?
    ): Spannable? {
        // The preview ignores the message and always shows the same string resource.
        return SpannableString(context?.getString(R.string.im_illegal_tip))
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent?.context).inflate(R.layout.rc_message_sex_tip, parent, false)
        return ViewHolder(parent?.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        t: SexTipMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        val messageDirection = uiMessage?.message?.messageDirection
        // Sent messages show the sender wording with the alert icon visible. Received ones pick a
        // receiver wording and hide the icon. Each branch sets both views, so a recycled row never
        // keeps the other side's state.
        if (messageDirection == Message.MessageDirection.SEND) {
            holder?.setText(
                R.id.tv_message_tip,
                holder.context.getString(R.string.im_illegal_content_sender)
            )
            holder?.setVisible(R.id.iv_alert, true)
        } else {
            // Only the exact string "2" selects the girl wording. Any other value, a null
            // senderSex or a null message falls through to the boy wording.
            if (t?.senderSex == "2") {
                holder?.setText(
                    R.id.tv_message_tip,
                    holder.context.getString(R.string.im_illegal_content_receiver_girl)
                )
            } else {
                holder?.setText(
                    R.id.tv_message_tip,
                    holder.context.getString(R.string.im_illegal_content_receiver_boy)
                )
            }
            holder?.setVisible(R.id.iv_alert, false)
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        t: SexTipMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is SexTipMessage
    }
}
