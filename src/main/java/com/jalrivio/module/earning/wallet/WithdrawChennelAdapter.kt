/*
 * Shows each withdrawal channel's name with either a bind or an unbind button, depending on its ok
 * flag.
 */
package com.jalrivio.module.earning.wallet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.WithdrawChannelItemData

class WithdrawChennelAdapter :
    BaseQuickAdapter<WithdrawChannelItemData, BaseViewHolder>(R.layout.item_earning_withdraw_channel_item, null) {
    init {
        // Registering these ids routes taps on the two buttons to the adapter's child-click
        // listener.
        addChildClickViewIds(R.id.unbind, R.id.bind)
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawChannelItemData) {
        holder.setText(R.id.name,item.text)
        // When ok is "1", bind is shown and unbind is hidden; any other value, including null,
        // shows unbind instead.
        if (item.ok == "1") {
            holder.setGone(R.id.bind,false)
            holder.setGone(R.id.unbind,true)
        } else {
            holder.setGone(R.id.bind,true)
            holder.setGone(R.id.unbind,false)
        }
    }
}
