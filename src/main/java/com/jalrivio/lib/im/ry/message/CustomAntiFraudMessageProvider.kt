/*
 * Shows an anti-fraud warning as a row centred in the list, with no bubble and no portrait. Its
 * rc_text view shows the message content as given. The conversation list never shows that content:
 * its summary is always the fixed warning_tip string, and taps on the row are not handled.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class CustomAntiFraudMessageProvider : BaseMessageItemProvider<CustomAntiFraudMessage>() {

    init {
        mConfig.showContentBubble = false
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }


    /**
     * digestContent is ignored, so even a null message gets the warning_tip summary.
     */
    override fun getSummarySpannable(
        p0: Context,
        digestContent: CustomAntiFraudMessage?
    ): Spannable {
        return SpannableString(p0.getString(R.string.warning_tip))
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
         return messageContent is CustomAntiFraudMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rc_antifraud_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        holder1: ViewHolder,
        message: CustomAntiFraudMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // Every bind overwrites the text, so a reused holder never keeps an earlier warning.
        var tvContent = holder.getView<View>(R.id.rc_text) as TextView
        tvContent.text=message.content
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: CustomAntiFraudMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Returns false for every tap.
        return false
    }
}
