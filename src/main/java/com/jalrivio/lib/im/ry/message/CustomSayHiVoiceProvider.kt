/*
 * Renders a custom greeting message in the conversation list, choosing between two looks from the
 * message's `method` value. When it is 1, the message is shown as a linkified text bubble.
 * Otherwise it is shown as a voice bar whose width grows with the clip's duration. The framework
 * first calls `isMessageViewType` to match the content, then `onCreateMessageContentViewHolder` to
 * inflate the shared layout, then `bindMessageContentViewHolder` on every (re)bind. That layout
 * holds both looks, so each bind must explicitly show one group of views and hide the other. The
 * parsed text is cached on the `UiMessage`, so later binds reuse it instead of parsing again.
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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat

import com.jalrivio.lib.im.R

import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.manager.AudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.utils.TextViewUtils
import io.rong.imkit.widget.LinkTextViewMovementMethod
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import java.util.Locale

class CustomSayHiVoiceProvider : BaseMessageItemProvider<CustomSayHiVoiceMessage>() {

    init {
        // The kit's content bubble is turned off because the layout supplies its own backgrounds,
        // which are set per direction on `rl_content` or `rc_voice_bg` during binding.
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context, message: CustomSayHiVoiceMessage?): Spannable {
        // A null message or any `method` other than 1 falls back to the generic voice summary
        // string, so only the text form shows its own words in the conversation list.
        return if (message != null && message.method == 1) {
            SpannableString(message.text)
        } else {
            SpannableString(context.getString(R.string.rc_message_content_voice))
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is CustomSayHiVoiceMessage
    }

    override fun onCreateMessageContentViewHolder(group: ViewGroup, viewType: Int): ViewHolder {
        val contentView = LayoutInflater.from(group.context)
            .inflate(R.layout.rc_sayhi_voice_message_item, group, false)
        return ViewHolder(group.context, contentView)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        contentHolder: ViewHolder,
        message: CustomSayHiVoiceMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // `method == 1` selects the text form; every other value, including 2, takes the voice
        // form in the else branch.
        if (message.method == 1) {
            val isSender = uiMessage.message.messageDirection == Message.MessageDirection.SEND
            holder.setBackgroundRes(
                R.id.rl_content,
                if (isSender) R.drawable.rc_ic_bubble_right else R.drawable.rc_ic_bubble_left
            )

            // Both containers are set on every bind because holders are recycled, and a holder may
            // last have shown the other form.
            holder.setVisible(R.id.rc_text, true)
            holder.setVisible(R.id.rc_layout, false)
            val textView = holder.getView<TextView>(R.id.rc_text)
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            }
            if (isSender) {
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.app_color_white))
            } else {
                textView.setTextColor(Color.parseColor("#333333"))
            }
            // The tag records which message this view currently shows, so a spannable that arrives
            // later is applied only if the view has not since been rebound to another message.
            textView.tag = uiMessage.messageId
            // The text is parsed only once per `UiMessage`. The callback may deliver a richer
            // builder later; it replaces the cached value and reposts it to the view through
            // `post` when the tag still matches.
            if (uiMessage.contentSpannable == null) {
                val spannable = TextViewUtils.getSpannable(message.text) { builder ->
                    uiMessage.contentSpannable = builder
                    if (textView.tag == uiMessage.messageId) {
                        textView.post { textView.text = uiMessage.contentSpannable }
                    }
                }
                uiMessage.contentSpannable = spannable
            }
            textView.text = uiMessage.contentSpannable
            // For a tapped link, the configured conversation click listener gets the first chance
            // and consumes it by returning true. Failing that, links whose lowercase form starts
            // with "http" open in the kit's web activity. Any other link returns false, so it is
            // not consumed here.
            textView.movementMethod = LinkTextViewMovementMethod { link ->
                var result = false
                if (RongConfigCenter.conversationConfig().conversationClickListener != null) {
                    result = RongConfigCenter.conversationConfig().conversationClickListener.onMessageLinkClick(
                        holder.context, link, uiMessage.message
                    )
                }
                if (result) {
                    return@LinkTextViewMovementMethod true
                }
                val lowerCaseUrl = link.lowercase(Locale.getDefault())
                if (lowerCaseUrl.startsWith("http") || lowerCaseUrl.startsWith("https")) {
                    RouteUtils.routeToWebActivity(textView.context, link)
                    return@LinkTextViewMovementMethod true
                }

                false
            }
            // Taps and long presses on the text are forwarded to the parent view, so the
            // item-level click and long-click handling still fires even though the `TextView`
            // takes touch for links.
            textView.setOnClickListener { view ->
                if (view.parent is View) {
                    (view.parent as View).performClick()
                }
            }
            textView.setOnLongClickListener { view ->
                view.parent is View && (view.parent as View).performLongClick()
            }
        } else {
            holder.setVisible(R.id.rc_text, false)
            holder.setVisible(R.id.rc_layout, true)
            val isSender = uiMessage.message.messageDirection == Message.MessageDirection.SEND
            holder.setBackgroundRes(
                R.id.rc_voice_bg,
                if (isSender) R.drawable.bg_voice_send else R.drawable.bg_voice_received
            )

            // These lines convert 70dp and 204dp to pixels, rounding to nearest with +0.5f. At a
            // density of 2.0 this gives a minimum of 140 px and a maximum of 408 px.
            val density = holder.context.resources.displayMetrics.density
            val minWidth = (70 * density + 0.5f).toInt()
            val maxWidth = (204 * density + 0.5f).toInt()
            val maxVoiceDuration = AudioRecordManager.getInstance().maxVoiceDuration

            // The per-second step uses integer division, so it is truncated before the multiply.
            // With the widths above and a `maxVoiceDuration` of 60, (408-140)/60 = 4, so a
            // 10-second clip is 140 + 4*10 = 180 px wide.
            holder.getView<View>(R.id.rc_voice_bg).layoutParams.width =
                minWidth + ((maxWidth - minWidth) / maxVoiceDuration) * message.duration
            // The seconds mark goes before the number under a right-to-left default locale and
            // after it otherwise. For example, a duration of 5 shows as "5\"" in left-to-right.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                holder.setText(
                    R.id.rc_duration,
                    String.format("\"%s", message.duration)
                )
            } else {
                holder.setText(
                    R.id.rc_duration,
                    String.format("%s\"", message.duration)
                )
            }
            if (isSender) {
                holder.getView<TextView>(R.id.rc_duration)
                    .setTextColor(ContextCompat.getColor(holder.context, R.color.rc_white_color))
            } else {
                holder.getView<TextView>(R.id.rc_duration).setTextColor(Color.parseColor("#333333"))
            }

            // Sent clips use the `rc_voice_send` icon with the duration aligned to the end.
            // Received clips use `rc_voice` with the duration aligned to the start. Each side
            // hides the other icon, because the holder may be recycled.
            if (uiMessage.message.messageDirection == Message.MessageDirection.SEND) {
                val animationDrawable =
                    ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_send) as AnimationDrawable
                holder.setVisible(R.id.rc_voice, false)
                holder.setVisible(R.id.rc_voice_send, true)
                holder.getView<TextView>(R.id.rc_duration).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                val params = holder.getView<View>(R.id.rc_duration).layoutParams as LinearLayout.LayoutParams
                // The margin is 12 raw pixels and is not scaled by density, unlike the widths
                // above.
                params.marginEnd = 12
                params.marginStart = 0
                holder.getView<View>(R.id.rc_duration).layoutParams = params
                // A fresh `AnimationDrawable` is loaded on every bind and started only while the
                // message is playing. Otherwise a static play frame is shown.
                if (uiMessage.isPlaying) {
                    holder.setImageDrawable(R.id.rc_voice_send, animationDrawable)
                    animationDrawable.start()
                } else {
                    holder.setImageResource(
                        R.id.rc_voice_send,
                        R.mipmap.ic_voice_send_play3
                    )
                }
                // The unread marker is always hidden for outgoing clips.
                holder.setVisible(R.id.rc_voice_unread, false)
            } else {
                val animationDrawable =
                    ContextCompat.getDrawable(holder.context, R.drawable.rc_voice_receive) as AnimationDrawable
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
                // For incoming clips, the unread marker stays visible until the received status
                // reports the clip as listened.
                holder.setVisible(
                    R.id.rc_voice_unread,
                    !uiMessage.message.receivedStatus.isListened
                )
            }
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        message: CustomSayHiVoiceMessage?,
        content: UiMessage?,
        position: Int, list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Only the voice form with `method == 2` consumes the tap. It reports the fixed code -7
        // with the `UiMessage` to the listener. Other cases return false, so they are not handled
        // here.
        if (message != null && message.method == 2 && listener != null) {
            listener.onViewClick(-7, content)
            return true
        }
        return false
    }
}
