/*
 * Lists withdrawal records in a BaseQuickAdapter, filling three text views per row from an
 * InviteWithdrawItem; the holder finds the views once and convert copies the item's strings into
 * them on every bind.
 */
package com.ts.bj.module.invite

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.invite.InviteWithdrawItem

class WithDrawItemAdapter(
    context: Context,
    layoutResId: Int
) : BaseQuickAdapter<InviteWithdrawItem, WithDrawItemAdapter.InvitationViewHolder>(layoutResId) {

    /**
     * title goes to the description view, create_time to the time view and content to the amount
     * view, all as given with no formatting.
     */
    override fun convert(holder: InvitationViewHolder, item: InviteWithdrawItem) {
        with(item) {
            holder.desc.text = title
            holder.time.text = create_time
            holder.incomeNum.text = content
        }
    }

    class InvitationViewHolder(view: View) : BaseViewHolder(view) {
        val desc: AppCompatTextView = view.findViewById(R.id.tv_desc)
        val time: AppCompatTextView = view.findViewById(R.id.tv_desc_time)
        val incomeNum: AppCompatTextView = view.findViewById(R.id.tv_income_num)
    }


}
