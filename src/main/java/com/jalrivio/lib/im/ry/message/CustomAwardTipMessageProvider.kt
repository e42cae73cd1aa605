/*
 * Shows a coin or diamond reward notice as icon-and-amount rows with no bubble or portrait, driven
 * by the message's type code and its count and more_count strings. bindMessageContentViewHolder
 * looks up three view groups in rc_award_message_item: the main award1 pair, the inline award2
 * pair and the ext_layout pair. A when over type then decides which groups are visible, which icon
 * each gets, and whether an amount appears as a multiplier under the text or as a plain "+n".
 * getSummarySpannable builds the conversation-list summary from the same count fields.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrivio.lib.im.R

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class CustomAwardTipMessageProvider : BaseMessageItemProvider<CustomAwardTipMessage>() {

    init {
        mConfig.showContentBubble = false
        mConfig.showPortrait = false
    }

    /**
     * Examples: count "10" with more_count "5" gives "+10  +5" (two spaces). Count "10" with
     * more_count null, empty or "0" gives "+10". A null message or null count gives "[tip]",
     * whatever more_count holds.
     */
    override fun getSummarySpannable(p0: Context, p1: CustomAwardTipMessage?): Spannable {
        return if (p1?.count == null) {
            SpannableString("[tip]")
        } else {
            var tmp = p1?.more_count
            if (tmp.isNullOrEmpty() || tmp == "0") {
                SpannableString("+${p1?.count}")
            } else {
                SpannableString("+${p1?.count}" + "  +${tmp}")
            }
        }
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is CustomAwardTipMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        var view =
            LayoutInflater.from(parent.context).inflate(R.layout.rc_award_message_item, parent, false)
        var holder = ViewHolder(parent.context, view)
        return holder
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        message: CustomAwardTipMessage,
        uiMessage: UiMessage,
        position: Int,
        list: MutableList<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // These non-null casts expect rc_award_message_item to define each id with the widget type
        // named here; a different widget type throws ClassCastException during binding.
        val normalLayout = holder.getView<View>(R.id.normal_layout) as ConstraintLayout
        val award1Text = holder.getView<View>(R.id.award1_text) as TextView
        val award1Ic = holder.getView<View>(R.id.award1_ic) as ImageView
        val award2Text = holder.getView<View>(R.id.award2_text) as TextView
        val award2Ic = holder.getView<View>(R.id.award2_ic) as ImageView
        val extLayout = holder.getView<View>(R.id.ext_layout) as ConstraintLayout
        val awardExtText = holder.getView<View>(R.id.award_ext_text) as TextView
        val awardExtIc = holder.getView<View>(R.id.award_ext_ic) as ImageView

        // Hides rc_right_portrait in the outer item holder on every bind, in addition to the
        // showPortrait flag set in init.
        parentHolder.setHoldVisible(io.rong.imkit.R.id.rc_right_portrait, false)

        // type, count and more_count are strings, so every test is textual: "0" is treated as
        // zero, but "00" is not.
        val type = message.type
        val tmp = message.count // 币或钻石的值
        var tmp2 = message.more_count // 币或钻石的值

        // Every branch sets the visibility of normal_layout, award1_ic, the award2 pair and
        // ext_layout explicitly. The holder is reused across rows, so a view hidden for one type
        // has to be shown again for another.
        when (type) {
            "1" -> { // 币
                // Types 1 and 2 show a labelled award in the grey-coded colour. With text
                // "Sign-in" and count "3", award1_text reads "Sign-in" and then "X3" on the next
                // line. A null, empty or "0" count shows the text alone.
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_coin)
                award1Text.setTextColor(Color.parseColor("#999999"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)
                extLayout.setVisibility(View.GONE)
                // 如果数值为0或空
                award1Text.setText(if (tmp.isNullOrEmpty() || tmp == "0") message.text else "${message.text} \nX" + message.count)
            }
            "2" -> { // 钻石
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_diamond)
                award1Text.setTextColor(Color.parseColor("#999999"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)
                extLayout.setVisibility(View.GONE)
                // 如果数值为0或空
                award1Text.setText(if (tmp.isNullOrEmpty() || tmp == "0") message.text else "${message.text} \nX" + message.count)
            }
            "3" -> { // 纯币
                // Types 3 and 4 show only the amount, in the second text colour. Count "8" gives
                // "+8" and a null or empty count gives "+0". A count of "0" is printed as given,
                // so it also reads "+0".
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_coin_small)
                award1Text.setTextColor(Color.parseColor("#F7B500"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)
                extLayout.setVisibility(View.GONE)
                // 如果数值为空
                award1Text.setText(if (tmp.isNullOrEmpty()) "+0" else "+${message.count}")
            }
            "4" -> { // 纯钻
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_diamond_small)
                award1Text.setTextColor(Color.parseColor("#F7B500"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)
                extLayout.setVisibility(View.GONE)
                // 如果数值为空
                award1Text.setText(if (tmp.isNullOrEmpty()) "+0" else "+${message.count}")
            }
            "5" -> { // 币+纯钻
                // Types 5 and 6 pair the labelled award1 form with ext_layout, which shows
                // more_count as "+n". For example, count "2" and more_count "50" give the text
                // plus "X2" in award1 and "+50" in ext_layout. The full-size and small icons are
                // swapped between the two types.
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_coin)
                award1Text.setTextColor(Color.parseColor("#999999"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)

                extLayout.setVisibility(View.VISIBLE)
                awardExtIc.setImageResource(R.mipmap.ic_message_award_diamond_small)
                awardExtText.setTextColor(Color.parseColor("#F7B500"))
                // 如果数值为0或空
                award1Text.setText(if (tmp.isNullOrEmpty() || message.count == "0") message.text else "${message.text} \nX" + message.count)
                awardExtText.setText(if (tmp2.isNullOrEmpty()) "+0" else "+${message.more_count}")
            }
            "6" -> { // 钻+纯币
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_diamond)
                award1Text.setTextColor(Color.parseColor("#999999"))
                award2Text.setVisibility(View.GONE)
                award2Ic.setVisibility(View.GONE)

                extLayout.setVisibility(View.VISIBLE)
                awardExtIc.setImageResource(R.mipmap.ic_message_award_coin_small)
                awardExtText.setTextColor(Color.parseColor("#F7B500"))
                // 如果数值为0或空
                award1Text.setText(if (tmp.isNullOrEmpty() || message.count == "0") message.text else "${message.text} \nX" + message.count)
                awardExtText.setText(if (tmp2.isNullOrEmpty()) "+0" else "+${message.more_count}")
            }
            "7" -> { // 纯钻+纯币
                // Type 7 uses the inline award2 pair instead of ext_layout, so both plain amounts
                // show in the main layout. Count "1" and more_count "20" give "+1" and "+20", and
                // each falls back to "+0" when null or empty.
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.VISIBLE)
                award1Ic.setImageResource(R.mipmap.ic_message_award_diamond_small)
                award1Text.setTextColor(Color.parseColor("#F7B500"))
                award2Text.setVisibility(View.VISIBLE)
                award2Ic.setVisibility(View.VISIBLE)
                award2Ic.setImageResource(R.mipmap.ic_message_award_coin_small)
                award2Text.setTextColor(Color.parseColor("#F7B500"))
                extLayout.setVisibility(View.GONE)
                // 如果数值为空
                award1Text.setText(if (tmp.isNullOrEmpty()) "+0" else "+${message.count}")
                award2Text.setText(if (tmp2.isNullOrEmpty()) "+0" else "+${message.more_count}")
            }
            else -> { // 非法数据
                // Any other type, including null, keeps normal_layout visible but hides both
                // icons, award2_text and ext_layout, and clears award1_text.
                normalLayout.setVisibility(View.VISIBLE)
                award1Ic.setVisibility(View.GONE)
                award1Text.setText("")
                award2Ic.setVisibility(View.GONE)
                award2Text.setVisibility(View.GONE)
                extLayout.setVisibility(View.GONE)
            }
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: CustomAwardTipMessage?,
        message: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Returns false for every tap, so the row adds no click behaviour of its own.
        return false
    }


}
