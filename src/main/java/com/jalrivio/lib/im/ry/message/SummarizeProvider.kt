/*
 * Displays a SummarizeMessage as a card without a bubble, holding a shortened title with a
 * localized suffix and the full summary body. Binding reads summarizeTitle and summarizeContent
 * straight from the message. The conversation-list preview is always one fixed string.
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
import io.rong.imlib.model.MessageContent

class SummarizeProvider : BaseMessageItemProvider<SummarizeMessage>() {
    init {
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context?, t: SummarizeMessage?): Spannable {
        return SpannableString(context?.getString(R.string.rc_message_summarize))
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.rc_summarize_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    /**
     * The title line joins the shortened title, one space and the study_summary string. For
     * example, a title of "Physics" becomes "Phys..." followed by that string.
     */
    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        t: SummarizeMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // 在此处理消息内容的布局显示
        holder.setText(
            R.id.summarize_title,
            summarizeTitle(t.summarizeTitle) + " " + holder.context.getString(R.string.study_summary)
        )
        holder.setText(R.id.tv_summarize_content, t.summarizeContent)
    }

    /**
     * Titles of up to four characters are kept as they are, and longer ones are cut to their first
     * four characters plus "...". So "Chem" stays "Chem" while "Chemistry" becomes "Chem...", and
     * an empty title gives an empty result.
     */
    private fun summarizeTitle(title: String): String {
        return if (title.length > 4) {
            return title.take(4) + "..."
        } else {
            title
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        t: SummarizeMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        // 根据消息内容判断是否属于此消息 ItemProvider
        return messageContent is SummarizeMessage
    }
}
