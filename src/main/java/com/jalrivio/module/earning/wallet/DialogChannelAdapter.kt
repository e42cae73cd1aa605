/*
 * Lists withdrawal channels by name and marks the row whose id matches selectedItem.
 */
package com.jalrivio.module.earning.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.WithdrawChannelItemData

class DialogChannelAdapter(data: MutableList<WithdrawChannelItemData>?):
    BaseQuickAdapter<WithdrawChannelItemData, BaseViewHolder>(R.layout.item_earning_dialog_channel_item,data) {

    /**
     * This is a plain property, so assigning it does not redraw any rows; visible rows change only
     * when they are bound again.
     */
    var selectedItem : WithdrawChannelItemData? = null

    override fun convert(holder: BaseViewHolder, item: WithdrawChannelItemData) {
        holder.setText(R.id.name,item.text)
        // Rows are matched by id rather than by reference.
        if (item.id == selectedItem?.id) {
            holder.setImageResource(R.id.check,R.mipmap.earning_channel_selected)
        }else{
            holder.setImageResource(R.id.check,R.mipmap.earning_channel_normal)
        }
    }
}
