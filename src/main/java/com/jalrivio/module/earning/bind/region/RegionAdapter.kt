/*
 * Rows of the payout country picker: a letter header before the countries of each initial, then
 * each country with its flag.
 */
package com.jalrivio.module.earning.bind.region

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.WithdrawRegionItemData
import com.ts.bj.libcommon.picture.GlideEngine

class RegionAdapter : BaseSectionQuickAdapter<WithdrawRegionItemData, BaseViewHolder>(
    R.layout.item_earning_letter, R.layout.item_earning_region
) {
    override fun convertHeader(helper: BaseViewHolder, item: WithdrawRegionItemData) {
        helper.setText(R.id.letter, item.initial)
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawRegionItemData) {
        holder.setText(R.id.name, item.name)
        GlideEngine.createGlideEngine().loadImage(context, item.icon, holder.getView(R.id.icon))
    }
}
