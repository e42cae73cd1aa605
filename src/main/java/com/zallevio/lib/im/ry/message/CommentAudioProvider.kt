/*
 * Renders CommentAudioMessage items as voice bubbles in the RongCloud conversation list.
 * isMessageViewType sends only this message type here, and the conversation summary is the
 * standard voice string. bindMessageContentViewHolder shows the voice layout. It then picks sent
 * or received styling, formats the duration, shows either a running animation or a still icon, and
 * sets the unread dot. A click does not play audio here; it is passed to the listener with the
 * code -7.
 */
package com.zallevio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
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
import com.jalrivio.lib.im.ry.message.CommentAudioMessage
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.TimeUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import java.util.Locale

class CommentAudioProvider : BaseMessageItemProvider<CommentAudioMessage>() {

    init {
        // The item layout draws its own bubble through rc_voice_bg, so the kit's bubble is turned
        // off.
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context, message: CommentAudioMessage?): Spannable {
        return SpannableString(context.getString(R.string.rc_message_content_voice))
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is CommentAudioMessage
    }

    override fun onCreateMessageContentViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_sayhi_voice_message_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessageContentViewHolder(holder: ViewHolder, contentHolder: ViewHolder, message: CommentAudioMessage, uiMessage: UiMessage, position: Int, allMessages: List<UiMessage>, listener: IViewProviderListener<UiMessage>) {

        // The shared layout holds both a text view and a voice layout; only the voice part is
        // shown.
        holder.setVisible(R.id.rc_text, false)
        holder.setVisible(R.id.rc_layout, true)

        val isSend = uiMessage.message.messageDirection == Message.MessageDirection.SEND
        // The bubble's direction follows the message direction: sent messages use the right-hand
        // bubble and received ones the left.
        holder.setBackgroundRes(R.id.rc_voice_bg, if (isSend) R.drawable.rc_ic_bubble_right else R.drawable.rc_ic_bubble_left)

        val density = holder.context.resources.displayMetrics.density
        AudioRecordManager.getInstance().maxVoiceDuration
        // The bubble width is a fixed 300 pixels, whatever the duration.
        holder.getView<View>(R.id.rc_voice_bg).layoutParams.width = 300

        // In right-to-left locales the quote mark comes before the number, otherwise after it. For
        // example, a duration of 12 shows as "12 with the mark first in RTL and as 12" in LTR.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            try {
                // Durations over 60 are formatted by TimeUtils.dateMS and prefixed with the quote
                // mark in both directions. For example, 90 becomes the mark followed by
                // dateMS(90).
                if (message.duration.toInt() > 60) {
                    holder.setText(R.id.rc_duration, String.format("\"%s", TimeUtils.dateMS(message.duration.toInt())))
                } else {
                    holder.setText(R.id.rc_duration, String.format("\"%s", message.duration))
                }
            } catch (e: Exception) {
                // If duration cannot be turned into an Int, 0 is shown instead.
                holder.setText(R.id.rc_duration, String.format("\"%s", 0))
            }

        } else {
            try {
                if (message.duration.toInt() > 60) {
                    holder.setText(R.id.rc_duration, String.format("\"%s", TimeUtils.dateMS(message.duration.toInt())))
                } else {
                    holder.setText(R.id.rc_duration, String.format("%s\"", message.duration))
                }
            } catch (e: Exception) {
                holder.setText(R.id.rc_duration, String.format("%s\"", 0))
            }

        }
        // A fixed dark gray overrides the layout's text color for both directions.
        holder.getView<TextView>(R.id.rc_duration).setTextColor(Color.parseColor("#333333"))
        var animationDrawable: AnimationDrawable? = null
        if (isSend) {
            // The sent layout shows rc_voice_send and hides rc_voice. The duration text is aligned
            // to the end with a 12-pixel end margin.
            animationDrawable = ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_send) as AnimationDrawable
            holder.setVisible(R.id.rc_voice, false)
            holder.setVisible(R.id.rc_voice_send, true)
            holder.getView<TextView>(R.id.rc_duration).gravity = Gravity.END or Gravity.CENTER_VERTICAL
            val params = holder.getView<View>(R.id.rc_duration).layoutParams as LinearLayout.LayoutParams
            params.marginEnd = 12
            params.marginStart = 0
            holder.getView<View>(R.id.rc_duration).layoutParams = params
            // A playing message gets the frame animation, started at once. A message that is not
            // playing shows a still icon.
            if (uiMessage.isPlaying) {
                holder.setImageDrawable(R.id.rc_voice_send, animationDrawable)
                animationDrawable.start()
            } else {
                holder.setImageResource(R.id.rc_voice_send, R.mipmap.ic_voice_send_play3)
            }

            // Sent messages never show the unread dot.
            holder.setVisible(R.id.rc_voice_unread, false)
        } else {
            // The received layout mirrors the sent one: it shows rc_voice, aligns the text to the
            // start and sets a 12-pixel start margin.
            animationDrawable = ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_receive) as AnimationDrawable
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

            // The dot stays visible until the message's received status is marked as listened.
            holder.setVisible(R.id.rc_voice_unread, !uiMessage.message.receivedStatus.isListened)
        }
    }

    override fun onItemClick(holder: ViewHolder?, message: CommentAudioMessage?, uiMessage: UiMessage?, position: Int, allMessages: List<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {

        // Without a listener the click is reported as unhandled by returning false.
        if (listener != null) {

            // The click is forwarded as code -7 and reported as handled.
            listener.onViewClick(-7, uiMessage)

            return true
        }

        return false
    }
}
