/*
 * Shows a comment notice as a bubble centred in the list, with no portrait. In the rc_chat_comment
 * layout, msg_content gets the part of the title after the first full-width colon, and
 * comment_content gets the message content rendered from HTML. The conversation-list summary is
 * the raw content string.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class CommentShowMsgProvider : BaseMessageItemProvider<CommentShowMessage>() {
    private var mContext: Context? = null

    init {
        mConfig.showContentBubble = true
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }

    override fun getSummarySpannable(
        context: Context?,
        digestContent: CommentShowMessage?
    ): Spannable {
        return SpannableString(digestContent?.content ?: "")
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.rc_chat_comment, parent, false)
        return ViewHolder(parent?.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder?,
        holder1: ViewHolder?,
        message: CommentShowMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        // A null message leaves both text views unchanged.
        if (message != null) {
            val title = message.title
            // 取全角冒号之后的部分作为显示内容
            val index = title!!.indexOf("：")
            // With title "Re：ok", index is 2 and msgContent is "ok". If the title has no
            // full-width colon, indexOf returns -1, the start becomes 0 and the whole title is
            // shown.
            val msgContent = title.substring(index + 1, message.title.length)
            // The safe call and nullable cast mean a null holder yields null views, so the setText
            // calls below are skipped.
            var tvTitle = holder?.getView<View>(R.id.msg_content) as AppCompatTextView?
            tvTitle?.setText(msgContent)
            var tvContent=   holder?.getView<View>(R.id.comment_content) as AppCompatTextView?
            tvContent?.setText(Html.fromHtml(message.content))
        }
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CommentShowMessage
    }

    override fun onItemClick(
        holder: ViewHolder?,
        message: CommentShowMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Returns false for every tap, so the row adds no click behaviour of its own.
        return false
    }
}
