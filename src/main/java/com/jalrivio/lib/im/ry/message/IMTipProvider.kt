/*
 * Shows an IMTipMessage as a centred, bubble-less line of text with no portrait, read state or
 * warning icon. The message content is used both for the chat item and for the conversation
 * summary.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * im tip提示
 */
class IMTipProvider : BaseMessageItemProvider<IMTipMessage>() {

    /**
     * Set in the constructor so that every item drawn by this provider shares these layout rules.
     * The summary also omits the sender's name.
     */
    init {
        mConfig.showContentBubble = false
        mConfig.showReadState = false
        mConfig.centerInHorizontal = true
        mConfig.showWarning = false
        mConfig.showPortrait = false
        mConfig.showSummaryWithName = false
    }

    override fun getSummarySpannable(context: Context?, data: IMTipMessage?): Spannable {
        // Uses the content as it is, with no HTML parsing; missing content gives an empty summary.
        return SpannableString(data?.content ?: "")
    }

    override fun onCreateMessageContentViewHolder(
            parent: ViewGroup?, viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(
                R.layout.rc_message_tip_item, parent, false
        )
        return ViewHolder(parent?.context, view)
    }

    override fun bindMessageContentViewHolder(
            holder: ViewHolder?,
            parentHolder: ViewHolder?,
            data: IMTipMessage?,
            message: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage>?,
            providerListener: IViewProviderListener<UiMessage>?
    ) {
        // Each bind writes the tip text anew, so a recycled view shows the current message's
        // content. A null holder skips the bind entirely.
        holder?.setText(R.id.tv_message_tip, data?.content);
    }


    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is IMTipMessage
    }

    override fun onItemClick(
            holder: ViewHolder?,
            data: IMTipMessage?,
            uiMessage: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage?>?,
            providerListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // Taps on a tip are not handled by this provider.
        return false
    }
}
