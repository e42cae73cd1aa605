/*
 * Shows an IllegalTipMessage as a centred notice without bubble, portrait or read state, and
 * supplies its conversation summary. The summary falls back to a localized string resource when
 * the message carries no content. The item view writes the content, or clears the text when it is empty.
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

class IllegalTipProvider : BaseMessageItemProvider<IllegalTipMessage>() {

    /**
     * Same layout flags as the other tip providers: centred, with no bubble, portrait, read
     * receipt, warning or sender name in the summary.
     */
    init {
        mConfig.showContentBubble = false
        mConfig.showReadState = false
        mConfig.centerInHorizontal = true
        mConfig.showWarning = false
        mConfig.showPortrait = false
        mConfig.showSummaryWithName = false
    }

    override fun getSummarySpannable(context: Context?, data: IllegalTipMessage?): Spannable {
        var content = data?.content
        // Null or empty content yields the im_illegal_content_tip string, or an empty summary when
        // the context is also null. Any other content is used verbatim.
        return if (content.isNullOrEmpty()) {
            SpannableString(context?.getString(R.string.im_illegal_content_tip) ?: "")
        } else {
            SpannableString(data?.content)
        }

    }

    override fun onCreateMessageContentViewHolder(
            parent: ViewGroup?,
            viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(
                R.layout.rc_message_illegal_tip, parent, false
        )
        return ViewHolder(parent?.context, view)
    }

    override fun bindMessageContentViewHolder(
            holder: ViewHolder?,
            parentHolder: ViewHolder?,
            data: IllegalTipMessage?,
            message: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage>?,
            providerListener: IViewProviderListener<UiMessage>?
    ) {
        var content = data?.content
        // Null or empty content clears the tip text view so a recycled view shows no stale text.
        if (!content.isNullOrEmpty()) {
            holder?.setText(R.id.tv_message_tip, data?.content);
        } else {
            holder?.setText(R.id.tv_message_tip, "");
        }
    }


    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is IllegalTipMessage
    }

    override fun onItemClick(
            holder: ViewHolder?,
            data: IllegalTipMessage?,
            uiMessage: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage?>?,
            providerListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // Taps on this notice are not handled by this provider.
        return false
    }
}
