/*
 * Rows of the bank picker: a letter header before the banks of each initial, then the banks.
 */
package com.jalrivio.module.earning.bind.bank

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.WithdrawBankItemData

class BanksAdapter : BaseSectionQuickAdapter<WithdrawBankItemData, BaseViewHolder>(
    R.layout.item_earning_letter, R.layout.item_earning_bank
) {
    override fun convertHeader(helper: BaseViewHolder, item: WithdrawBankItemData) {
        helper.setText(R.id.letter, item.initial)
    }

    override fun convert(holder: BaseViewHolder, item: WithdrawBankItemData) {
        holder.setText(R.id.name, item.bank_name)
    }
}
