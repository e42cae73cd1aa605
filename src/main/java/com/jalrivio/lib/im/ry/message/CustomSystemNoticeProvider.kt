/*
 * Renders a custom system notice in the chat list without a bubble. The conversation summary shows
 * the notice's plain title. The item shows the title and body parsed as HTML, and the body's
 * spannable is built once and cached on the UiMessage. Links in the body are first offered to the
 * app-wide conversation click listener; otherwise, links starting with http open in the in-app web
 * page. Tapping the content area reports the click to the provider listener and, for type "2"
 * notices, opens a private conversation with to_uid.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.jalrivio.lib.im.R

import io.rong.imkit.RongIM
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

import java.util.Locale

class CustomSystemNoticeProvider : BaseMessageItemProvider<CustomSystemNoticeMessage>() {

    init {
        // Turned off here so the notice's own layout is drawn without the standard message bubble
        // around it.
        mConfig.showContentBubble = false
    }

    /**
     * Feeds the conversation-list preview. A null message or a null or empty title falls back to a
     * fixed label; otherwise the raw title is used unparsed, unlike the item view, which parses it
     * as HTML.
     */
    override fun getSummarySpannable(context: Context, data: CustomSystemNoticeMessage?): Spannable {
        val txt = data?.title
        if (txt.isNullOrEmpty()) {
            return SpannableString("系统消息")
        }
        return SpannableString(txt)
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CustomSystemNoticeMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.rc_system_notice_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(
            holder: ViewHolder,
            parentHolder: ViewHolder,
            data: CustomSystemNoticeMessage,
            uiMessage: UiMessage,
            position: Int,
            viewHolders: MutableList<out UiMessage>,
            providerListener: IViewProviderListener<UiMessage>
    ) {
        //隐藏标题
        parentHolder.setVisible(io.rong.imkit.R.id.rc_title, false)
        //内容
        val rl_content = holder.getView<View>(R.id.rl_content) as RelativeLayout
        val notice_title = holder.getView<View>(R.id.rc_notice_title) as TextView
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        notice_title.text = Html.fromHtml(data.title)
        val notice_content = holder.getView<View>(R.id.rc_notice_content) as TextView
        notice_title.setTextColor(Color.parseColor("#333333"))
        notice_content.setTextColor(Color.parseColor("#333333"))
        // Tagging the view with the message id lets the async callback below check that this
        // recycled view still shows the same message before writing to it.
        notice_content.setTag(uiMessage.getMessageId())
        // The spannable is built only once per UiMessage, and later binds reuse the cached value.
        // The callback stores the result again and posts the text only while the tag still
        // matches. For example, a view rebound to message 8 ignores a late result for message 5.
        if (uiMessage.getContentSpannable() == null) {
            uiMessage.contentSpannable = TextViewUtils.getSpannable(data.content) { result ->
                uiMessage.setContentSpannable(result)
                if (notice_content.getTag() == uiMessage.messageId) {
                    notice_content.post {
                        notice_content.text = Html.fromHtml(
                                uiMessage.getContentSpannable().toString()
                        )
                    }
                }
            }
        }
        LogUtils.e("COMMENT_ITEM_CLICK ", "bindMessageContentViewHolder message = " + Html.fromHtml(uiMessage.getContentSpannable().toString()))


        // Uses whatever spannable is cached at this moment, turned into a plain string and
        // reparsed as HTML, so span styling carried by the spannable itself does not reach the
        // view.
        notice_content.setText(Html.fromHtml(uiMessage.getContentSpannable().toString()))
        // The handler returns true when it has taken care of the link, and false to leave the link
        // to the movement method.
        notice_content.movementMethod = (
                LinkTextViewMovementMethod { link ->
                    var intercept = false
                    // An app-wide listener, if one is registered, sees the link first; when it
                    // returns true, nothing else here runs.
                    if (RongConfigCenter.conversationConfig().conversationClickListener != null) {
                        intercept =
                                RongConfigCenter.conversationConfig().conversationClickListener.onMessageLinkClick(
                                        holder.context, link, uiMessage.message
                                )
                    }
                    if (intercept) {
                        return@LinkTextViewMovementMethod true
                    }
                    // Lower-cased with the default locale so that links written as HTTP or Http
                    // also match.
                    val lowerCaseLink = link.lowercase(Locale.getDefault())
                    if (lowerCaseLink.startsWith("http") || lowerCaseLink.startsWith(
                                    "https"
                            )
                    ) {
                        RouteUtils.routeToWebActivity(notice_content.context, link)
                        return@LinkTextViewMovementMethod true
                    }
                    // Links not starting with http are not handled here.
                    false
                })

        rl_content.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        LogUtils.e("COMMENT_ITEM_CLICK ", "bindMessageContentViewHolder message = " + data)
                        // The click is always reported with code -14 before any navigation,
                        // whatever the notice type.
                        providerListener.onViewClick(-14, uiMessage)
                        // Only type "2" opens a conversation: the private chat with to_uid, with
                        // an empty title and the notice's timestamp passed along.
                        if (data.type != null && data.type == "2") {
                            RongIM.getInstance().startConversation(
                                    holder.context,
                                    Conversation.ConversationType.PRIVATE,
                                    data.to_uid,
                                    "",
                                    data.timestamp
                            )
                        }
                    }
                })
    }

    /**
     * Item tap and long press both return false, so this provider handles neither; taps on the
     * content area are handled by the listener set in bind.
     */
    override fun onItemClick(
            holder: ViewHolder?,
            data: CustomSystemNoticeMessage?,
            uiMessage: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage?>?,
            providerListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }

    override fun onItemLongClick(
            holder: ViewHolder?,
            data: CustomSystemNoticeMessage?,
            uiMessage: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage?>?,
            providerListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return false
    }
}
