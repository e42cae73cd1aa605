/*
 * Draws a centred tip line without bubble or avatar, optionally next to a red-bag icon, and
 * replaces [coin] and [diamond] markers in its text with small pictures. Binding first picks the
 * icon from the message's type, showIcon and timeout fields. It then builds or reuses the
 * spannable cached on the UiMessage and overlays ImageSpans on that same cached object before
 * showing it. Link taps follow a fixed chain: the conversation click listener first, then the web
 * route for http links.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.TextUtilsCompat
import com.jalrivio.lib.im.R
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent
import java.util.Locale

class CustomReplyTipMessageProvider : BaseMessageItemProvider<CustomReplyTipMessage>() {

    init {
        mConfig.showContentBubble = false
        mConfig.centerInHorizontal = true
        mConfig.showPortrait = false
    }

    /**
     * Falls back to the literal "[tip]" when the content, or its text, is null.
     */
    override fun getSummarySpannable(context: Context, content: CustomReplyTipMessage?): Spannable? {
        return SpannableString(content?.content ?: "[tip]")
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CustomReplyTipMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_message_reply_tip, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(holder: ViewHolder, parentHolder: ViewHolder, content: CustomReplyTipMessage, message: UiMessage, position: Int, list: List<UiMessage>, listener: IViewProviderListener<UiMessage>) {
        val textView = holder.getView<TextView>(R.id.tv_message_tip)
        val imageView = holder.getView<ImageView>(R.id.red_bag_iv)
        // The icon appears only for type "1". Within that type, it is hidden only when showIcon is
        // non-empty and not "true". For example, showIcon null or "true" shows it, showIcon
        // "false" hides it, and any other type hides it.
        if (content?.type == "1") {
            if (!content?.showIcon.isNullOrEmpty() && content?.showIcon != "true") {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                // A timeout of "1" selects the ic_message_red_bag_alph image; any other value
                // selects the regular red bag.
                if (content?.timeout == "1") {
                    imageView.setImageResource(R.mipmap.ic_message_red_bag_alph)
                } else {
                    imageView.setImageResource(R.mipmap.ic_message_red_bag)
                }
            }
        } else {
            imageView.visibility = View.GONE
        }
        val layoutDirection: Int = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        textView.tag = message.messageId
        // The cached spannable is built once per message; the delayed callback refreshes the view
        // only while its tag still matches this message id, guarding against recycled views.
        if (message.contentSpannable == null) {
            message.contentSpannable = TextViewUtils.getSpannable(content.content) { builder ->
                addPictureSpans(holder.context, builder)
                message.contentSpannable = builder
                if (textView.tag == message.messageId) {
                    textView.post { textView.text = message.contentSpannable }
                }
            }
        }
        // Only the first case-insensitive occurrence of each marker gets an ImageSpan, so "[coin]
        // and [coin]" shows one picture and one literal marker. The spans go onto the cached
        // spannable itself, so they carry over to later binds.
        if (message.contentSpannable.contains("[coin]", true)) {
            Log.e("RY", "contains 【coin】")
            val start = message.contentSpannable.indexOf("[coin]", ignoreCase = true)
            val leadingMarginSpan = ImageSpan(holder.context, R.mipmap.ic_message_award_coin_small)
            // For "Got [coin] 5", start is 4 and the span covers indices 4 to 10, so the six
            // marker characters are drawn as the picture.
            message.contentSpannable.setSpan(leadingMarginSpan, start, start + "[coin]".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        if (message.contentSpannable.contains("[diamond]", true)) {
            Log.e("RY", "contains 【diamond】")
            val start = message.contentSpannable.indexOf("[diamond]", ignoreCase = true)
            val leadingMarginSpan = ImageSpan(holder.context, R.mipmap.ic_message_award_diamond_small)
            message.contentSpannable.setSpan(leadingMarginSpan, start, start + "[diamond]".length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        textView.text = message.contentSpannable
        // The conversation click listener gets the link first, and a true result stops here.
        // Otherwise an http-prefixed link opens in the kit's web activity, and any other link
        // returns false.
        textView.movementMethod = LinkTextViewMovementMethod { link ->
            var isDealt = false
            if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                isDealt = RongConfigCenter.conversationConfig().getConversationClickListener()
                    .onMessageLinkClick(holder.getContext(), link, message.message)
            }
            if (isDealt) {
                return@LinkTextViewMovementMethod true
            }
            val linkLowercase: String = link.lowercase()
            if (linkLowercase.startsWith("http") || linkLowercase.startsWith("https")) {
                isDealt = true
                RouteUtils.routeToWebActivity(textView.context, link)
            }
            isDealt
        }
    }

    private fun addPictureSpans(context: Context, spannable: Spannable) {
        for ((marker, res) in listOf("[coin]" to R.mipmap.ic_message_award_coin_small, "[diamond]" to R.mipmap.ic_message_award_diamond_small)) {
            val start = spannable.indexOf(marker, ignoreCase = true)
            if (start >= 0) spannable.setSpan(ImageSpan(context, res), start, start + marker.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * This always returns false and does no item-level handling of its own.
     */
    override fun onItemClick(holder: ViewHolder?, content: CustomReplyTipMessage?, message: UiMessage?, position: Int, list: List<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        return false
    }
}
