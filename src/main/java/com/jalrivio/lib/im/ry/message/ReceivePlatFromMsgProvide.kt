/*
 * Renders a ReceivePlayFromMessage as a centred card whose HTML content and two buttons depend on
 * currentType. The summary replaces the span from the first '<' to the last '>' with a localized
 * social-media label, keeping the text around it. In the item, type "1" shows both buttons and
 * wires them to report codes -12 and -13 through the provider listener. Types "2" and "3" show
 * only the left button, which carries a status label.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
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

class ReceivePlatFromMsgProvide() :
        BaseMessageItemProvider<ReceivePlayFromMessage>() {
    private var mContext: Context? = null

    init {
        mConfig.showContentBubble = false
        mConfig.showReadState = false
        mConfig.centerInHorizontal = true
        mConfig.showWarning = false
        mConfig.showPortrait = false
        mConfig.showSummaryWithName = false
    }

    override fun getSummarySpannable(
            context: Context?, data: ReceivePlayFromMessage?
    ): Spannable? {
        var content = data?.content
        // Takes the range from the first '<' through the last '>', inclusive. For example, in "Hi
        // <b>x</b>!" it is "<b>x</b>", so the summary becomes "Hi " plus the label plus "!".
        var subStr = content?.takeIf { it.indexOf("<") in 0 until it.lastIndexOf(">") }
                ?.substring(content.indexOf("<"), content.lastIndexOf(">") + 1)
        mContext = context
        // A null substring or null context throws NullPointerException through the !! operators.
        // The handler catches it and falls back to the content without replacement.
        return try {
            SpannableString(
                    content?.replace(
                            subStr!!, context!!.resources!!.getString(R.string.rc_social_media)
                    ).toString()
            )
        } catch (e: NullPointerException) {
            SpannableString(content.toString())
        }
    }

    override fun onCreateMessageContentViewHolder(
            parent: ViewGroup?,
            viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(
                R.layout.rc_receive_platfrom_account, parent, false
        )
        return ViewHolder(parent?.context, view)
    }

    override fun bindMessageContentViewHolder(
            holder: ViewHolder?,
            parentHolder: ViewHolder?,
            data: ReceivePlayFromMessage?,
            message: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage>?,
            providerListener: IViewProviderListener<UiMessage>?
    ) {
        // The item parses the full content as HTML, while the summary instead swaps the tagged
        // span for a label.
        holder?.getView<AppCompatTextView>(R.id.tv_content)?.text = Html.fromHtml(data?.content)
        Log.e("bindMessage", data?.currentType.toString())
        // Each of types "1" to "3" sets the visibility of both buttons. Type "1" labels the left
        // button as refuse, "2" as already sent and "3" as refused, with the right button hidden
        // for the last two.
        when (data?.currentType) {
            "1" -> {
                holder?.getView<AppCompatTextView>(R.id.tv_right)?.visibility = View.VISIBLE
                holder?.getView<AppCompatTextView>(R.id.tv_left)?.visibility = View.VISIBLE
                holder?.setText(R.id.tv_left, holder?.context?.getString(R.string.rc_receive_refuse))
            }
            "2" -> {
                holder?.getView<AppCompatTextView>(R.id.tv_right)?.visibility = View.GONE
                holder?.getView<AppCompatTextView>(R.id.tv_left)?.visibility = View.VISIBLE
                holder?.getView<AppCompatTextView>(R.id.tv_left)
                        ?.setText(holder?.context?.getString(R.string.rc_receive_had_send))
            }
            "3" -> {
                holder?.getView<AppCompatTextView>(R.id.tv_right)?.visibility = View.GONE
                holder?.getView<AppCompatTextView>(R.id.tv_left)?.visibility = View.VISIBLE
                holder?.setText(
                        R.id.tv_left, holder?.context?.getString(R.string.rc_receive_refused)
                )
            }
        }
        // Listeners are attached only for type "1". The left button reports -12 and the right
        // reports -13, each with the UiMessage of this bind.
        if (data?.currentType == "1") {
            holder?.getView<AppCompatTextView>(R.id.tv_left)?.setOnClickListener {
                providerListener?.onViewClick(-12, message)
            }
            holder?.getView<AppCompatTextView>(R.id.tv_right)?.setOnClickListener {
                providerListener?.onViewClick(-13, message)
            }
        } else {
            holder?.getView<AppCompatTextView>(R.id.tv_left)?.setOnClickListener(null)
            holder?.getView<AppCompatTextView>(R.id.tv_right)?.setOnClickListener(null)
        }
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is ReceivePlayFromMessage
    }

    override fun onItemClick(
            holder: ViewHolder?,
            data: ReceivePlayFromMessage?,
            uiMessage: UiMessage?,
            position: Int,
            viewHolders: MutableList<out UiMessage?>?,
            providerListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // Taps on the card itself are not handled; only the two buttons react.
        return false
    }
}
