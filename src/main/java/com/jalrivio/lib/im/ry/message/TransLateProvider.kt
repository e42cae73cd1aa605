/*
 * Shows a TransLateMessage as a horizontally centred text bubble without a portrait, handling
 * links and passing clicks on to the row. Binding sets alignment and colour, then fills the text
 * from a spannable cached on the UiMessage. TextViewUtils.getSpannable may also deliver that
 * spannable later through a callback, which the view tag guards. Link taps go first to any
 * conversation click listener, then to the web screen for http links.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import com.hanks.htextview.base.HTextView
import com.jalrivio.lib.im.R
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.StringUtils
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import java.util.Locale

class TransLateProvider  : BaseMessageItemProvider<TransLateMessage>() {
    override fun onItemClick(
        holder: ViewHolder?,
        content: TransLateMessage?,
        message: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }
    init {
        mConfig.showContentBubble = true
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }

    override fun getSummarySpannable(
        context: Context,
        message: TransLateMessage?
    ): Spannable? {
        // The conversation preview is the message's raw content.
        return SpannableString(message?.content ?: "")
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is TransLateMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.rc_message_translate, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        message: TransLateMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        val textView = holder.getView<HTextView>(R.id.rc_text)
        val layoutDirection =
            TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        // Under a right-to-left default locale the text aligns to the view's end. Otherwise the
        // alignment is left as the layout sets it.
        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        // Sent messages use the app's white colour resource and received ones a fixed literal
        // colour. The colour is set on every bind, so a recycled view doesn't keep the wrong one.
        if (uiMessage.message.messageDirection == Message.MessageDirection.SEND) {
            textView.setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.app_color_white
                )
            )
        } else {
            textView.setTextColor(Color.parseColor("#333333"))
        }
        // Tagging the view with the message id lets the callback below check that this view still
        // shows the same message before posting text. The spannable is built only once per
        // UiMessage, and later binds reuse the cached value.
        textView.tag = uiMessage.messageId
        if (null == uiMessage.contentSpannable) {
            uiMessage.contentSpannable =
                TextViewUtils.getSpannable(message.content) { contentSpannable ->
                    uiMessage.contentSpannable = contentSpannable
                    if (textView.tag == uiMessage.messageId) {
                        textView.post {
                            textView.text =
                                StringUtils.replaceChar(uiMessage.contentSpannable.toString())
                        }
                    }
                }
        }
        textView.text = StringUtils.replaceChar(uiMessage.contentSpannable.toString())
        textView.movementMethod = LinkTextViewMovementMethod { link ->
            var isClick = false
            // A listener registered on the conversation config gets the link first. When it
            // returns true, the link counts as handled and nothing else runs.
            if (null != RongConfigCenter.conversationConfig()
                    .conversationClickListener
            ) {
                isClick =
                    RongConfigCenter.conversationConfig().conversationClickListener.onMessageLinkClick(
                        holder.context,
                        link,
                        uiMessage.message
                    )
            }
            if (isClick) {
                return@LinkTextViewMovementMethod true
            }
            val url = link.lowercase()
            if (url.startsWith("http") || url.startsWith("https")) {
                RouteUtils.routeToWebActivity(textView.context, link)
                return@LinkTextViewMovementMethod true
            }
            false
        }
        // Taps and long presses on the text are passed to the parent view, so they reach the row's
        // own handlers. Without a View parent, a long press returns false.
        textView.setOnClickListener { v -> (v.parent as? View)?.performClick() }
        textView.setOnLongClickListener { v ->
            return@setOnLongClickListener if (v.parent is View) (v.parent as View).performLongClick() else false
        }
    }
}
