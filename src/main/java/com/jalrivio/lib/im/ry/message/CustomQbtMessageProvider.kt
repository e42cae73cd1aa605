/*
 * Renders CustomQbtMessage content as centered text with a heart prefix and no avatar, and turns
 * links in the text into clickable spans. Binding builds the message's spannable once and caches
 * it on the UiMessage. If the spannable is finished later, a callback updates the text view only
 * while that view still shows the same message. Link taps go first to the app-wide conversation
 * click listener and otherwise open web links in the built-in web activity. Ordinary taps and long
 * presses on the text are passed up to the parent view.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.jalrivio.lib.im.R

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import java.util.Locale

class CustomQbtMessageProvider : BaseMessageItemProvider<CustomQbtMessage>() {

    init {
        // The message is laid out centered across the list, without a bubble or portrait.
        mConfig.showContentBubble = false
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }

    override fun getSummarySpannable(
        context: Context,
        message: CustomQbtMessage?
    ): Spannable {
        // A null message or null content gives an empty preview rather than a null summary.
        val text = message?.content
        val result:Spannable
        if(text != null) {
            result = SpannableString(text)
        } else {
            result = SpannableString("")
        }
        return result
    }

    override fun isMessageViewType(p0: MessageContent?): Boolean {
        return p0 is CustomQbtMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_qbt_message_item, parent, false)
        val holder = ViewHolder(parent.context, view)
        return holder
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        data: CustomQbtMessage,
        uiMessage: UiMessage,
        position: Int,
        groups: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        val isSenderDirection = uiMessage.message.messageDirection == Message.MessageDirection.SEND
        holder.setVisible(R.id.rc_text, true)
        val textView = holder.getView<TextView>(R.id.rc_text)
        val isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
        if (isRTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        textView.setTextColor(Color.parseColor("#333333"))
        // Tagging the view with the message id lets the async callback below tell whether this
        // recycled view now shows a different message.
        textView.tag = uiMessage.messageId
        // The spannable is built only once per UiMessage, and later binds reuse the cached value.
        if (uiMessage.contentSpannable == null) {
            uiMessage.contentSpannable = TextViewUtils.getSpannable(
                data.content
            ) { spannable ->
                uiMessage.contentSpannable = spannable
                // The callback may run after the view has been rebound, so it writes the text only
                // if the tag still matches, and it posts the update to the view.
                if (textView.tag == uiMessage.messageId) {
                    textView.post { textView.text = TextUtils.concat("❤️", uiMessage.contentSpannable) }
                }
            }
        }
        // Sets the text right away from whatever is cached now, and the callback above refreshes
        // it when the spannable is ready.
        textView.text = TextUtils.concat("❤️", uiMessage.contentSpannable)
        textView.movementMethod = LinkTextViewMovementMethod(object : LinkTextViewMovementMethod.LinkListener {
            override fun onLinkClick(link: String): Boolean {
                var result = false
                // A configured conversation click listener gets the link first, and if it returns
                // true the link counts as handled.
                if (RongConfigCenter.conversationConfig().conversationClickListener != null) {
                    result = RongConfigCenter.conversationConfig().conversationClickListener
                        .onMessageLinkClick(holder.context, link, uiMessage.message)
                }
                if (result) return true
                val lowerCaseLink = link.lowercase()
                // The check ignores case, so HTTP links also open the web activity, and links with
                // any other scheme return false.
                if (lowerCaseLink.startsWith("http") || lowerCaseLink.startsWith("https")) {
                    RouteUtils.routeToWebActivity(textView.context, link)
                    result = true
                }
                return result
            }
        })

        // Taps on the text are passed on to the parent, so the row's own click handling still runs
        // even though the text view has a movement method.
        textView.setOnClickListener { v ->
            val parent = v.parent
            if (parent is View) {
                parent.performClick()
            }
        }
        textView.setOnLongClickListener { v ->
            var result = false
            val parent = v.parent
            if (parent is View) {
                // The long-click result is whatever the parent reports, or false when the parent
                // is not a View.
                result = parent.performLongClick()
            }
            result
        }
    }

    override fun onItemClick(
        p0: ViewHolder?,
        p1: CustomQbtMessage?,
        p2: UiMessage?,
        p3: Int,
        p4: MutableList<UiMessage>?,
        p5: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Taps are never consumed here, and taps on links and text are handled by the listeners
        // set during binding.
        return false
    }

}
