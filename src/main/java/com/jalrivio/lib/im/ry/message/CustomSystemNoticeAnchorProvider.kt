/*
 * Shows a system notice card in the conversation list. The card has an optional title, a body
 * text, an optional underlined link and an optional image. `getSummarySpannable` supplies the list
 * summary, and `isMessageViewType` matches `CustomSystemNoticeAnchorMessage` content.
 * `bindMessageContentViewHolder` then fills the inflated card, hiding each optional part whose
 * field is null or empty. The provider itself handles no tap on the item, only taps on the link
 * text.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class CustomSystemNoticeAnchorProvider : BaseMessageItemProvider<CustomSystemNoticeAnchorMessage>() {

    init {
        // The kit's bubble is disabled because the notice layout draws its own card.
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(
        context: Context,
        message: CustomSystemNoticeAnchorMessage?
    ): Spannable {
        // A null message or a null or empty title yields the fixed fallback label. Otherwise the
        // title becomes the summary.
        return if (message?.title.isNullOrEmpty()) {
            SpannableString("系统消息")
        } else {
            SpannableString(message?.title)
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is CustomSystemNoticeAnchorMessage
    }

    override fun onCreateMessageContentViewHolder(
        group: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val contentView = LayoutInflater.from(group.context)
            .inflate(R.layout.rc_system_notice_message_item_anchor, group, false)
        return ViewHolder(group.context, contentView)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        contentHolder: ViewHolder,
        message: CustomSystemNoticeAnchorMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {

        // The kit's own title view is hidden in the content holder, so only this layout's
        // `rc_notice_title` shows a title.
        contentHolder.setVisible(io.rong.imkit.R.id.rc_title, false)
        val tvTitle = holder.getView<TextView>(R.id.rc_notice_title)
        tvTitle.text = message.title
        // Visibility is set in both directions because recycled holders may carry the state of a
        // previous notice.
        if (message.title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
        }
        val tvContent = holder.getView<TextView>(R.id.rc_notice_content)
        tvContent.text = message.content
        // Taps on the body are passed to the parent view so the item-level click handling still
        // runs.
        tvContent.setOnClickListener { v ->
            if (v.parent is View) {
                (v.parent as View).performClick()
            }
        }
        val tvLink = holder.getView<AppCompatTextView>(R.id.rc_notice_html)
        // The link row appears only when `link_cont` is non-empty. Its label comes from
        // `link_title`, and the underline is applied by setting the paint flags.
        if (message.link_cont.isNullOrEmpty()) {
            tvLink.visibility = View.GONE
        } else {
            tvLink.visibility = View.VISIBLE
            tvLink.paint.flags = tvLink.paint.flags or Paint.UNDERLINE_TEXT_FLAG
            tvLink.text = message.link_title
            tvLink.setOnClickListener {
                val content = message.link_cont
                if (content.startsWith("http", true) || content.startsWith("https", true)) {
                    RouteUtils.routeToWebActivity(tvContent.context, content)
                }
            }
        }

        val cv = holder.getView<CardView>(R.id.rc_notice_card)
        val iv = holder.getView<AppCompatImageView>(R.id.rc_notice_image)
        // The card is hidden for a null or empty image. Otherwise Glide loads the image into the
        // `ImageView`, center-cropped and tied to the holder's context.
        if (message.image.isNullOrEmpty()) {
            cv.visibility = View.GONE
        } else {
            cv.visibility = View.VISIBLE
            Glide.with(holder.context)
                .load(message.image)
                .centerCrop()
                .into(iv)

        }
    }

    /**
     * This returns false, reporting the tap as not handled by this provider.
     */
    override fun onItemClick(
        holder: ViewHolder?,
        message: CustomSystemNoticeAnchorMessage?,
        content: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }

    /**
     * This also returns false, so long presses are not consumed here either.
     */
    override fun onItemLongClick(
        holder: ViewHolder?,
        message: CustomSystemNoticeAnchorMessage?,
        content: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }

}
