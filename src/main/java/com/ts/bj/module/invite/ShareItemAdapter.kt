/*
 * Shows share options in a BaseQuickAdapter list, each row an icon and a label taken from a
 * ShareInviteBean; the adapter inflates layoutResId and its holder finds both views once per row.
 */
package com.ts.bj.module.invite

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.invite.ShareInviteBean

class ShareItemAdapter(
    context: Context,
    layoutResId: Int
) : BaseQuickAdapter<ShareInviteBean, ShareItemAdapter.ShareItemViewHolder>(layoutResId) {

    /**
     * Runs for each bound row; resour is passed to setImageResource, so it must be a drawable
     * resource id.
     */
    override fun convert(holder: ShareItemViewHolder, item: ShareInviteBean) {
        with(item) {
            holder.itemIcon.setImageResource(resour)
            holder.tvName.text = itemName
        }
    }

    class ShareItemViewHolder(view: View) : BaseViewHolder(view) {
        val itemIcon: AppCompatImageView = view.findViewById(R.id.item_share_icon)
        val tvName: AppCompatTextView = view.findViewById(R.id.item_share_name)
    }


}
