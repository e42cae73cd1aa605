/*
 * Shows a say-hi message as ordinary text inside a content bubble, with the text colour set by
 * whether the message was sent or received. The spannable is built once through TextViewUtils,
 * cached on the UiMessage, and refreshed when the kit's callback delivers a finished builder. Link
 * taps go to the conversation click listener and then to the web route. Plain taps and long taps
 * are passed up to the parent view so the surrounding row handles them.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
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
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import java.util.Locale

class CustomSayHiProvider() : BaseMessageItemProvider<CustomSayHiMessage>() {
    /**
     * Only the bubble flag is changed here; portrait, centring and send-time display keep the base
     * provider's defaults.
     */
    init {
        mConfig.showContentBubble = true
    }

    override fun getSummarySpannable(context: Context, content: CustomSayHiMessage?): Spannable? {
        // The preview is the raw message text, with no markup applied; missing text gives an empty preview.
        return SpannableString(content?.content ?: "")
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CustomSayHiMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_text_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(holder: ViewHolder, parentHolder: ViewHolder, content: CustomSayHiMessage, message: UiMessage, position: Int, list: List<UiMessage>, listener: IViewProviderListener<UiMessage>) {
        val textView = holder.getView<TextView>(R.id.rc_text)
        val layoutDirection: Int = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        // Sent messages use the app's white colour resource, and received ones use a fixed hex
        // colour.
        if (message.message.messageDirection == Message.MessageDirection.SEND) {
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.app_color_white))
        } else {
            textView.setTextColor(Color.parseColor("#333333"))
        }
        textView.tag = message.messageId
        // The tag check in the callback means a delayed result only updates the view while it
        // still shows this message, not after it has been recycled for another one.
        if (message.contentSpannable == null) {
            message.contentSpannable = TextViewUtils.getSpannable(content.content) { builder ->
                message.contentSpannable = builder
                if (textView.tag == message.messageId) {
                    textView.post { textView.text = message.contentSpannable }
                }
            }
        }
        textView.text = message.contentSpannable
        // A true result from the conversation click listener ends handling; otherwise
        // http-prefixed links open in the kit's web activity, and other links return false.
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
        // Plain taps are forwarded to the parent's performClick so the row's click handling runs;
        // with no View parent the tap does nothing.
        textView.setOnClickListener { v: View ->
            val parent = v.parent
            if (parent is View) {
                parent.performClick()
            }
        }
        // Long taps are forwarded to the parent the same way; without a View parent, false is
        // returned and the long tap is not consumed.
        textView.setOnLongClickListener(View.OnLongClickListener { v: View ->
            val parent = v.parent
            if (parent is View) {
                parent.performLongClick()
            } else {
                false
            }
        })
    }


    /**
     * This always returns false and does no item-level handling of its own.
     */
    override fun onItemClick(holder: ViewHolder?, content: CustomSayHiMessage?, message: UiMessage?, position: Int, list: List<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        return false
    }
}
