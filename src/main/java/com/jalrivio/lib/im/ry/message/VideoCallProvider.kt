/*
 * Renders a VideoCallMessage as a one-line call record without a bubble. The text goes in a
 * sender-side or a receiver-side view depending on message direction. It is picked from string
 * resources by the message's type value, and "callended" formats content into its string. The
 * conversation-list preview is always the same voice-call string, whatever the type.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalrivio.lib.im.R
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class VideoCallProvider : BaseMessageItemProvider<VideoCallMessage>() {
    init {
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(
        context: Context?,
        t: VideoCallMessage?
    ): Spannable? {
        return SpannableString(context?.getString(R.string.rc_message_call_voice))
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rc_video_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        t: VideoCallMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        if (uiMessage.content is VideoCallMessage) {
            val content = uiMessage.content as VideoCallMessage
            // Every bind logs the content at error level under a fixed tag. This does not affect
            // what is shown.
            Log.e("VideoCallMessage---", content.toString())
        }
        // Each branch sets the visibility of all three views before setting the text. This way a
        // recycled row never keeps the other direction's view or a leftover block icon.
        if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            holder.setVisible(R.id.tv_send_video, true)
            holder.setVisible(R.id.tv_receive_video, false)
            holder.setVisible(R.id.ic_block, false)
            // Each known type string maps to one resource. An unknown or missing type sets an
            // empty text rather than failing.
            holder.setText(
                R.id.tv_send_video,
                when (t.type) {
                    "callended" -> {
                        // The rc_call_ended string is used as a format pattern, with t.content
                        // inserted as its argument.
                        String.format(holder.context.getString(R.string.rc_call_ended), t.content)
                    }

                    "cancel" -> {
                        holder.context.getString(R.string.rc_cancel_send)
                    }

                    "noanswer" -> {
                        holder.context.getString(R.string.rc_no_answer)
                    }

                    "declined" -> {
                        holder.context.getString(R.string.rc_declined)
                    }

                    "callblock" -> {
                        // The block icon is shown only here, inside the when, after being hidden
                        // above. The call-failed text follows.
                        holder.setVisible(R.id.ic_block, true)
                        holder.context.getString(R.string.rc_call_fail)
                    }

                    "bycancel" -> {
                        holder.context.getString(R.string.rc_cancel_receive)
                    }

                    "bydeclined" -> {
                        holder.context.getString(R.string.rc_declined_receive)
                    }

                    else -> {
                        ""
                    }
                }
            )
        } else {
            // The receiver branch has no "callblock" case, so that type shows empty text on this
            // side and the block icon stays hidden.
            holder.setVisible(R.id.ic_block, false)
            holder.setVisible(R.id.tv_send_video, false)
            holder.setVisible(R.id.tv_receive_video, true)
            holder.setText(
                R.id.tv_receive_video,
                when (t.type) {
                    "callended" -> {
                        String.format(holder.context.getString(R.string.rc_call_ended), t.content)
                    }

                    "cancel" -> {
                        holder.context.getString(R.string.rc_cancel_send)
                    }

                    "noanswer" -> {
                        holder.context.getString(R.string.rc_no_answer)
                    }

                    "declined" -> {
                        holder.context.getString(R.string.rc_declined)
                    }

                    "bycancel" -> {
                        holder.context.getString(R.string.rc_cancel_receive)
                    }

                    "bydeclined" -> {
                        holder.context.getString(R.string.rc_declined_receive)
                    }

                    else -> {
                        ""
                    }
                }
            )
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        t: VideoCallMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // Always returns false, so taps on this row are not handled here.
        return false
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        // Only VideoCallMessage instances are routed to this provider.
        return messageContent is VideoCallMessage
    }
}
