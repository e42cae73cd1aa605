/*
 * Binds MineSocialBean entries into item_social rows, each showing a name and an account text.
 * BaseQuickAdapter creates the custom holder for each row and calls convert to fill it for every
 * item.
 */
package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.module.main.R

class SocialAccountAdapter(
    context: Context
) : BaseQuickAdapter<MineSocialBean, SocialAccountAdapter.SocialAccountViewHolder>(R.layout.item_social) {
    /**
     * Both text views are looked up once, when the holder is created, so convert only assigns
     * text.
     */
    class SocialAccountViewHolder(view: View) : BaseViewHolder(view) {
        val accountName: AppCompatTextView = view.findViewById(R.id.app_social_name)
        val account: AppCompatTextView = view.findViewById(R.id.app_social_account)
    }

    override fun convert(holder: SocialAccountViewHolder, item: MineSocialBean) {
        holder.accountName.text = item.name
        holder.account.text = item.account
    }
}
