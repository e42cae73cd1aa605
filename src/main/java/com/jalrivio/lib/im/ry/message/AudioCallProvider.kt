/*
 * Renders call-record messages as a line of status text without a bubble. The text goes into a
 * send-side or a receive-side text view, chosen by message direction. It is picked from the
 * message's type string, and "callended" formats the message content into its template. The
 * conversation-list summary is the same localized audio label whatever the type.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jalrivio.lib.im.R
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class AudioCallProvider : BaseMessageItemProvider<AudioCallMessage>() {

    init {
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context?, t: AudioCallMessage?): Spannable {
        // Every call record summarizes to one localized string, whatever its outcome.
        return SpannableString(context?.getString(R.string.rc_message_content_audio))
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val contentView = LayoutInflater.from(parent.context)
            .inflate(R.layout.rc_audio_message_item, parent, false)
        return ViewHolder(parent.context, contentView)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        t: AudioCallMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // Sent messages use tv_send_audio and may show ic_block; received ones use
        // tv_receive_audio with ic_block always hidden. Each bind sets the visibility of all three
        // views because holders are reused across rows.
        if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            holder.setVisible(R.id.tv_send_audio, true)
            holder.setVisible(R.id.tv_receive_audio, false)
            holder.setVisible(R.id.ic_block, false)
            // An unrecognized type leaves infoText empty, so the view is cleared instead of
            // keeping text from a row bound earlier.
            var infoText = ""
            // Only the sending side handles "callblock", which sets the failure text and also
            // reveals the block icon; for "callended", String.format fills t.content into the
            // rc_call_ended template.
            when(t.type) {
                "callblock" -> {
                    infoText = holder.context.getString(R.string.rc_call_fail)
                    holder.setVisible(R.id.ic_block, true)
                }
                "cancel" -> infoText = holder.context.getString(R.string.rc_cancel_send)
                "noanswer" -> infoText = holder.context.getString(R.string.rc_no_answer)
                "declined" -> infoText = holder.context.getString(R.string.rc_declined)
                "bydeclined" -> infoText = holder.context.getString(R.string.rc_declined_receive)
                "bycancel" -> infoText = holder.context.getString(R.string.rc_cancel_receive)
                "callended" -> infoText = String.format(holder.context.getString(R.string.rc_call_ended),t.content)
            }
            holder.setText(R.id.tv_send_audio, infoText)
        } else {
            holder.setVisible(R.id.ic_block, false)
            holder.setVisible(R.id.tv_send_audio, false)
            holder.setVisible(R.id.tv_receive_audio, true)
            // Received messages have no "callblock" branch, so such a record shows empty text
            // here.
            var infoText = ""
            // These branches match the sending side's except that "callblock" is missing.
            when(t.type) {
                "cancel" -> infoText = holder.context.getString(R.string.rc_cancel_send)
                "noanswer" -> infoText = holder.context.getString(R.string.rc_no_answer)
                "declined" -> infoText = holder.context.getString(R.string.rc_declined)
                "bydeclined" -> infoText = holder.context.getString(R.string.rc_declined_receive)
                "bycancel" -> infoText = holder.context.getString(R.string.rc_cancel_receive)
                "callended" -> infoText = String.format(holder.context.getString(R.string.rc_call_ended),t.content)
            }
            holder.setText(R.id.tv_receive_audio, infoText)
        }
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is AudioCallMessage
    }

    override fun onItemClick(
        holder: ViewHolder?,
        t: AudioCallMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Clicks are not handled; false is returned for every message.
        return false
    }
}
