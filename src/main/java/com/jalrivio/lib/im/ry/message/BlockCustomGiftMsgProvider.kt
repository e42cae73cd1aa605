/*
 * Renders gift messages without a bubble, showing the gift's static icon with a block indicator
 * that is always visible. Tapping a message opens the gift's dynamic resource through an ARouter
 * route. The conversation-list summary is the gift name in square brackets.
 */
package com.jalrivio.lib.im.ry.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.jalrivio.lib.im.R
import com.opensource.svgaplayer.SVGAImageView
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class BlockCustomGiftMsgProvider : BaseMessageItemProvider<BlockCustomGiftMessage>() {

    init {
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context, t: BlockCustomGiftMessage?): Spannable {
        // Example: a gift named "Rose" gives "[Rose]"; a null message gives "[null]".
        return SpannableString("[${t?.name}]")
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent is BlockCustomGiftMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater.from(parent?.context).inflate(R.layout.rc_gift_message_item, parent, false)
        return ViewHolder(v.context, v)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHoler: ViewHolder,
        t: BlockCustomGiftMessage,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        val iconView = holder.getView<ImageView>(R.id.rc_image)
        val giftAnimation = holder.getView<SVGAImageView>(R.id.gift_animation)
        // iv_block is made visible on every bind, so every message this provider renders shows the
        // block indicator.
        holder.setVisible(R.id.iv_block, true)
        // The icon is loaded only when the layout's rc_image view is found.
        if (iconView != null) {
            Glide.with(iconView).load(t.icon).into(iconView)
        }
    }

    override fun onItemClick(
        holder: ViewHolder?,
        t: BlockCustomGiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Navigates to the "/gift/show" route, passing the message's dynamic field as the "url"
        // extra; a null message passes a null url.
        ARouter.getInstance().build("/gift/show")
            .withString("url", t?.dynamic)
            .navigation()
        // Returns false even though the tap has already triggered navigation.
        return false
    }
}
