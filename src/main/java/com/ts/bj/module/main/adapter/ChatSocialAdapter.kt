/*
 * Binds social account entries into item_account_dialog rows, showing each MineSocialBean's icon
 * through GlideEngine with its name beside it.
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class ChatSocialAdapter(context: Context) :
    BaseQuickAdapter<MineSocialBean, ChatSocialAdapter.ChatSocialViewHolder>(R.layout.item_account_dialog) {

    override fun convert(holder: ChatSocialViewHolder, item: MineSocialBean) {
        // context here is the base adapter's own property, not the constructor argument.
        GlideEngine.createGlideEngine().loadImage(context, item.icon, holder.accountIcon)
        holder.accountName.text = item.name
    }

    /**
     * Holds the two views found once per row, so convert reads fields instead of searching the row
     * on every bind.
     */
    class ChatSocialViewHolder  constructor(view: View) :BaseViewHolder(view) {
        val accountName: AppCompatTextView = view.findViewById(R.id.item_account_name)
        val accountIcon: AppCompatImageView = view.findViewById(R.id.item_account_icon)
    }
}
