/*
 * Shows the social accounts at the top of a chat in item_chat_top_account rows, each with an icon
 * and a caption whose wording depends on the current user's gender. Taps on a row's apply view are
 * registered as child clicks, so the owner handles them through the adapter's child click
 * listener.
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class ChatTopAccountAdapter(context: Context) :
    BaseQuickAdapter<MineSocialBean, ChatTopAccountAdapter.DetailAccountViewHolder>(R.layout.item_chat_top_account) {

    init {
        addChildClickViewIds(R.id.tv_social_chat_apply)
    }

    override fun convert(holder: DetailAccountViewHolder, item: MineSocialBean) {
        GlideEngine.createGlideEngine().loadImage(context.applicationContext, item.icon, holder.socialIcon)
        // Gender "1" picks chat_top_check_her, and any other value, including empty, picks
        // chat_top_check_his; the account name fills the string's placeholder.
        if (AccountManager.instances.gender == "1"){
            holder.socialName.text = String.format(
                context.getString(R.string.chat_top_check_her), item.name
            )
        }else{
            holder.socialName.text = String.format(
                context.getString(R.string.chat_top_check_his), item.name
            )
        }
    }

    class DetailAccountViewHolder  constructor(view: View)  :BaseViewHolder(view) {
         val socialIcon: AppCompatImageView = view.findViewById(R.id.iv_social_chat_item)
         val socialName: AppCompatTextView= view.findViewById(R.id.tv_social_chat_name)
    }
}
