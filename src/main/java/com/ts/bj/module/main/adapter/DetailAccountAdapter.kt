/*
 * Lists a profile's social accounts in item_detail_account rows, each with an icon loaded through
 * GlideEngine and the account name. Each row's apply view is registered as a child click, which
 * leaves the action to the adapter's child click listener.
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

class DetailAccountAdapter(context: Context) :
    BaseQuickAdapter<MineSocialBean, DetailAccountAdapter.DetailAccountViewHolder>(R.layout.item_detail_account) {

    init {
        addChildClickViewIds(R.id.tv_social_apply)
    }

    override fun convert(holder: DetailAccountViewHolder, item: MineSocialBean) {
        GlideEngine.createGlideEngine().loadImage(context, item.icon, holder.socialIcon)
        holder.socialName.text = item.name
    }

    /**
     * Caches the icon and name views once per row so convert only assigns them.
     */
    class DetailAccountViewHolder  constructor(view: View) :BaseViewHolder(view) {
        val socialIcon: AppCompatImageView = view.findViewById(R.id.iv_social_item)
        val socialName: AppCompatTextView = view.findViewById(R.id.tv_social_name)
    }
}
