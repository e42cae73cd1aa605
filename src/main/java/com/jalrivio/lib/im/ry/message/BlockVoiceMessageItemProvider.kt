/*
 * Renders a BlockVoiceMessage as the same voice bubble as CustomLocalVoiceProvicer: its width
 * grows with the clip's duration, its background, icon and text side follow the direction, the
 * icon animates while the UiMessage is playing, and received clips show the unread dot until
 * listened to. A tap hands the message to the list listener as click type -7, which ChatFragment
 * plays.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalrivio.lib.im.R
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

/**
 * Each bind sets every view it touches, including visibility, so a recycled row keeps nothing from
 * its last message.
 */
class BlockVoiceMessageItemProvider : BaseMessageItemProvider<BlockVoiceMessage>() {

    init {
        // The layout draws its own background on rc_voice_bg, so the kit's bubble is turned off.
        mConfig.showContentBubble = false
    }

    /**
     * The message's data is not used; every voice clip has the same localized summary.
     */
    override fun getSummarySpannable(context: Context, message: BlockVoiceMessage?): Spannable {
        return SpannableString(context.getString(R.string.rc_message_content_voice))
    }

    /**
     * Unlike the image and text providers, this check has no isDestruct condition.
     */
    override fun isMessageViewType(p0: MessageContent?): Boolean {
        return p0 is BlockVoiceMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_sayhi_voice_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        model: BlockVoiceMessage,
        uiMessage: UiMessage,
        position: Int,
        groups: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // The layout is shared with other items, so the text part is hidden and the voice part
        // shown on each bind.
        holder.setVisible(R.id.rc_text, false)
        holder.setVisible(R.id.rc_layout, true)
        val isSender = uiMessage.message.messageDirection == Message.MessageDirection.SEND
        holder.setBackgroundRes(R.id.rc_voice_bg, if (isSender) R.drawable.bg_voice_send else R.drawable.bg_voice_received)
        val density = holder.context.resources.displayMetrics.density
        // 70dp and 204dp converted to pixels and rounded by the +0.5f; at density 2 they are 140
        // and 408.
        val minWidth = (70 * density + 0.5f).toInt()
        val maxWidth = (204 * density + 0.5f).toInt()
        // The step per second is an integer division done before the multiply. With 140 and 408
        // and a maxVoiceDuration of 60, the step is 268/60 = 4, so a 12-second clip gets 140 + 48
        // = 188 px and a 60-second clip gets 380 px.
        holder.getView<View>(R.id.rc_voice_bg).layoutParams.width =
            minWidth + (maxWidth - minWidth) / AudioRecordManager.getInstance().maxVoiceDuration * model.duration
        // Shows the duration in seconds with a trailing quote mark, e.g. 12".
        holder.setText(R.id.rc_duration, String.format("%s\"", model.duration))
        val durationView = holder.getView<TextView>(R.id.rc_duration)
        // White on the sent background and dark grey on the received one. The gravity puts the
        // label at the outer end for sent clips and at the start for received ones.
        durationView.setTextColor(if (isSender) ContextCompat.getColor(holder.context, R.color.rc_white_color) else Color.parseColor("#333333"))
        durationView.gravity = (if (isSender) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
        // Both icon views exist in the layout; one is shown by direction, and only that one gets
        // an image below.
        val iconId = if (isSender) R.id.rc_voice_send else R.id.rc_voice
        holder.setVisible(R.id.rc_voice_send, isSender)
        holder.setVisible(R.id.rc_voice, !isSender)
        if (uiMessage.isPlaying) {
            // A new AnimationDrawable is fetched and started on every bind while playing, so each
            // rebind restarts the animation.
            val animation = ContextCompat.getDrawable(holder.context, if (isSender) R.drawable.rc_voice_send else R.drawable.rc_voice_receive) as AnimationDrawable
            holder.setImageDrawable(iconId, animation)
            animation.start()
        } else {
            // When not playing, the icon is a still frame, not the animated drawable.
            holder.setImageResource(iconId, if (isSender) R.mipmap.ic_voice_send_play3 else R.mipmap.ic_voice_received_play3)
        }
        // The dot shows only on received clips whose listened flag is still unset; sent clips
        // never show it.
        holder.setVisible(R.id.rc_voice_unread, !isSender && !uiMessage.message.receivedStatus.isListened)
    }

    override fun onItemClick(
        holder: ViewHolder?,
        data: BlockVoiceMessage?,
        uiMessage: UiMessage?,
        position: Int,
        groups: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Without a listener the tap is not taken and false goes back to the caller.
        if (listener == null) {
            return false
        }
        // -7 is the click type ChatFragment handles by playing the clip; returning true marks the
        // tap as handled.
        listener.onViewClick(-7, uiMessage)
        return true
    }
}
