/*
 * Renders locally stored voice messages as a bubble whose width grows with the clip's duration and
 * whose background, icon and text layout depend on direction. Binding first works out from the
 * message direction whether this is a sent or received message. That one flag drives the
 * background, the duration text color and alignment, which icon view is shown and whether the
 * unread marker can appear. Playback state is read from the UiMessage's isPlaying flag on every
 * bind, so a row must be rebound to start or stop its animation. A tap hands the UiMessage to the
 * list's view provider listener.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import java.util.Locale

class CustomLocalVoiceProvicer : BaseMessageItemProvider<CustomLocalVoiceMessage>() {

    init {
        // The voice layout draws its own background, so the standard bubble is turned off.
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(
        context: Context,
        message: CustomLocalVoiceMessage?
    ): Spannable {
        // Every voice message is previewed with the same localized voice string, whatever its
        // content.
        return SpannableString(context.getString(R.string.rc_message_content_voice))
    }

    override fun isMessageViewType(p0: MessageContent?): Boolean {
        return p0 is CustomLocalVoiceMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_sayhi_voice_message_item, parent, false)
        val holder = ViewHolder(parent.context, view)
        return holder
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        model: CustomLocalVoiceMessage,
        uiMessage: UiMessage,
        position: Int,
        groups: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // Only the voice layout is shown, and the text view in the same item layout stays hidden.
        holder.setVisible(R.id.rc_text, false)
        holder.setVisible(R.id.rc_layout, true)
        val isSender = uiMessage.message.messageDirection == Message.MessageDirection.SEND
        holder.setBackgroundRes(R.id.rc_voice_bg, if (isSender) R.drawable.bg_voice_send else R.drawable.bg_voice_received)
        val density = holder.context.resources.displayMetrics.density
        // Converts dp to pixels, rounding to the nearest pixel: at density 2.0, 70 dp gives 140.5,
        // truncated to 140 px, and 204 dp gives 408 px.
        val sMinImageWidth = (70 * density + 0.5f).toInt()
        val sMaxImageWidth = (204 * density + 0.5f).toInt()
        val sMaxVoiceDuration = AudioRecordManager.getInstance().maxVoiceDuration
        // All of this is integer math, so the per-second step is truncated before it is
        // multiplied. With 140 and 408 px, a 60 s maximum and a 10 s clip, 268 / 60 = 4, and 4 ×
        // 10 = 40, which gives a 180 px bubble.
        val bubbleWidth = sMinImageWidth + (sMaxImageWidth - sMinImageWidth) / sMaxVoiceDuration * model.duration
        holder.getView<View>(R.id.rc_voice_bg).layoutParams.width = bubbleWidth
        // In right-to-left locales the quote mark goes before the number instead of after it.
        val isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL
        if (isRTL) {
            holder.setText(R.id.rc_duration, String.format("\"%s", model.duration))
        } else {
            holder.setText(R.id.rc_duration, String.format("%s\"", model.duration))
        }
        if (isSender) {
            holder.getView<TextView>(R.id.rc_duration).setTextColor(ContextCompat.getColor(holder.context, R.color.rc_white_color))
        } else {
            holder.getView<TextView>(R.id.rc_duration).setTextColor(Color.parseColor("#333333"))
        }
        if (isSender) {
            // The cast needs rc_voice_send to be an animation drawable, and that drawable is
            // started only while this message is playing.
            val animationDrawable = ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_send) as AnimationDrawable
            holder.setVisible(R.id.rc_voice, false)
            holder.setVisible(R.id.rc_voice_send, true)
            // Sent messages align the duration text to the end edge with a 12 px end margin.
            // Received messages get the mirrored start alignment below.
            holder.getView<TextView>(R.id.rc_duration).gravity = Gravity.END or Gravity.CENTER_VERTICAL
            val params = holder.getView<View>(R.id.rc_duration).layoutParams as LinearLayout.LayoutParams
            params.marginEnd = 12
            params.marginStart = 0
            holder.getView<View>(R.id.rc_duration).layoutParams = params
            // When the message is not playing, a static play frame replaces any animation left
            // from an earlier bind of this recycled holder.
            if (uiMessage.isPlaying) {
                holder.setImageDrawable(R.id.rc_voice_send, animationDrawable)
                animationDrawable.start()
            } else {
                holder.setImageResource(R.id.rc_voice_send, R.mipmap.ic_voice_send_play3)
            }
            // Sent messages never show the unread marker.
            holder.setVisible(R.id.rc_voice_unread, false)
        } else {
            val animationDrawable = ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_receive) as AnimationDrawable
            holder.setVisible(R.id.rc_voice, true)
            holder.setVisible(R.id.rc_voice_send, false)
            holder.getView<TextView>(R.id.rc_duration).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            val params = holder.getView<View>(R.id.rc_duration).layoutParams as LinearLayout.LayoutParams
            params.marginStart = 12
            params.marginEnd = 0
            holder.getView<View>(R.id.rc_duration).layoutParams = params
            if (uiMessage.isPlaying) {
                holder.setImageDrawable(R.id.rc_voice, animationDrawable)
                animationDrawable.start()
            } else {
                holder.setImageResource(R.id.rc_voice, R.mipmap.ic_voice_received_play3)
            }
            // Received messages show the unread marker until their received status records them as
            // listened.
            holder.setVisible(R.id.rc_voice_unread, !uiMessage.message.receivedStatus.isListened)
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        data: CustomLocalVoiceMessage?,
        uiMessage: UiMessage?,
        position: Int,
        groups: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Without a listener the tap goes unhandled and false is returned.
        if(listener != null) {
            Log.e("RY", "=====onItemClick==playVoiceMessage=====" + data?.uri.toString())
            // The click is forwarded as code -7 together with the UiMessage, and returning true
            // marks it as consumed.
            listener.onViewClick(-7, uiMessage)
            return true
        }
        return false
    }

}
