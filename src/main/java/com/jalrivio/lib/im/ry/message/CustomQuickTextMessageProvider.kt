/*
 * Renders a custom quick-reply message as a centred line of text with no bubble, avatar or send
 * time. The text is chosen from the message's two variants by the user's gender setting. It is
 * turned into a spannable by the kit's TextViewUtils and cached on the UiMessage, so later binds
 * reuse it. Link taps go to the conversation click listener first and then to the web route for
 * http links, while plain taps go to the list listener and long taps to the parent view. When no
 * text is found for the chosen variant, the row is collapsed and the message is deleted.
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
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.R
import io.rong.imkit.IMCenter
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

class CustomQuickTextMessageProvider : BaseMessageItemProvider<CustomQuickTextMessage>() {

    /**
     * These flags are set once when the provider is created and apply to every item it draws.
     */
    init {
        mConfig.showContentBubble = false
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
        mConfig.showSendTime = false
    }

    /**
     * The preview ignores the message content and always uses the fixed string resource, so
     * conversation summaries never show the reply text itself.
     */
    override fun getSummarySpannable(context: Context, content: CustomQuickTextMessage?): Spannable? {
        return SpannableString(context.getString(R.string.quick_set_reply))
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CustomQuickTextMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_quick_text_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(holder: ViewHolder, parentHolder: ViewHolder, content: CustomQuickTextMessage, message: UiMessage, position: Int, list: List<UiMessage>, listener: IViewProviderListener<UiMessage>) {
        holder.setVisible(R.id.rc_text, true)
        val textView = holder.getView<TextView>(R.id.rc_text)
        val layoutDirection: Int = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }
        textView.setTextColor(Color.parseColor("#333333"))
        textView.tag = message.messageId
        // A gender of "2" selects female_text; any other value, null included, selects male_text,
        // and either field may itself be null.
        val text = if (IMHelper.getInstance().gender == "2") content?.female_text else content?.male_text
        text?.let {
            // getSpannable returns a spannable at once and may later call back with a finished
            // builder. The callback replaces the cached value and posts a refresh only if the
            // view's tag still holds this message id, so a view recycled for another message keeps
            // its own text.
            if (message.contentSpannable == null) {
                message.contentSpannable = TextViewUtils.getSpannable(text) { builder ->
                    message.contentSpannable = builder
                    if (textView.tag == message.messageId) {
                        textView.post { textView.text = TextUtils.concat("\uD83D\uDCAC ", message.contentSpannable) }
                    }
                }
            }
            // The same fixed prefix is added in front of the cached text both here and in the
            // delayed refresh, so both paths display identical content.
            textView.text = TextUtils.concat("\uD83D\uDCAC ", message.contentSpannable)
        }
        // A registered conversation click listener sees the link first, and a true result ends
        // handling. Otherwise a link whose lowercased form starts with http opens in the kit's web
        // activity, and any other link returns false.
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
        // -16 is the click type reported to the listener for this item
        textView.setOnClickListener { listener.onViewClick(-16, message) }
        // Long taps are handed to the parent view so the row's own long-press handling runs; if
        // there is no View parent, false is returned and the long tap is not consumed.
        textView.setOnLongClickListener(View.OnLongClickListener { v: View ->
            val parent = v.parent
            if (parent is View) {
                parent.performLongClick()
            } else {
                false
            }
        })

        // Without a reply text the item is collapsed and the message is deleted locally and remotely
        if (text == null || TextUtils.isEmpty(text)) {
            // Both the item view and the convert view get zero height so the row takes no space;
            // the !! throws if getConvertView returns null.
            val layoutParams = holder.itemView.layoutParams
            layoutParams.height = 0
            holder.getConvertView()!!.layoutParams.height = 0
            // Both deletions pass null callbacks, so their outcome is not observed here, and they
            // are issued on every bind of such a message.
            IMCenter.getInstance().deleteMessages(message.message.conversationType, message.message.targetId, intArrayOf(message.message.messageId), null)
            IMCenter.getInstance().deleteRemoteMessages(message.message.conversationType, message.message.targetId, arrayOf(message.message), null)
        } else {
            holder.itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.getConvertView()?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * This always returns false and does no item-level handling of its own.
     */
    override fun onItemClick(holder: ViewHolder?, content: CustomQuickTextMessage?, message: UiMessage?, position: Int, list: List<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        return false
    }
}
