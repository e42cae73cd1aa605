/*
 * Renders gift messages in the chat list as a bare icon with no bubble, loading the message's icon
 * through Glide into the inflated gift layout. The message list picks this provider through
 * isMessageViewType, inflates the layout once per holder and rebinds it for each row. A tap opens
 * the /gift/show route with the message's dynamic value passed as the url extra.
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

class CustomGiftMsgProvider : BaseMessageItemProvider<CustomGiftMessage>() {

    init {
        // With the content bubble turned off, the gift image shows on its own rather than inside
        // the standard chat bubble.
        mConfig.showContentBubble = false
    }

    override fun getSummarySpannable(context: Context, message: CustomGiftMessage?): Spannable {
        // Conversation previews show the gift name in square brackets, so a gift named Rose gives
        // [Rose].
        return SpannableString("[" + message?.name + "]")
    }

    override fun isMessageViewType(p0: MessageContent?): Boolean {
        return p0 is CustomGiftMessage
    }

    override fun onCreateMessageContentViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.rc_gift_message_item, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessageContentViewHolder(
        holder: ViewHolder,
        parentHoler: ViewHolder,
        p2: CustomGiftMessage,
        p3: UiMessage?,
        p4: Int,
        p5: MutableList<UiMessage>?,
        p6: IViewProviderListener<UiMessage>?
    ) {
        val imageView = holder.getView<ImageView>(R.id.rc_image)
        val aminationView = holder.getView<SVGAImageView>(R.id.gift_animation)
        // The null check skips loading when the holder has no rc_image view.
        if (imageView != null) {
            Glide.with(imageView).load(p2.icon).into(imageView)
        }
    }

    override fun onItemClick(
        p0: ViewHolder?,
        p1: CustomGiftMessage?,
        p2: UiMessage?,
        p3: Int,
        p4: MutableList<UiMessage>?,
        p5: IViewProviderListener<UiMessage>?
    ): Boolean {
        ARouter.getInstance().build("/gift/show")
            .withString("url", p1?.dynamic)
            .navigation()
        // Returning false reports the tap as not consumed, even though navigation has already
        // started.
        return false
    }
}
