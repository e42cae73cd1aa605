/*
 * Binds settlement records into a two-type list. Type 0 rows fill the detail layout with a
 * record's date, amounts and pending text, and type 1 rows fill the head layout with just the
 * date.
 */
package com.jalrivio.module.earning.settlement

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.SalaryRecordItemData
import com.ts.bj.libcommon.utils.StringUtils

class SettleDetailAdapter(data: MutableList<SalaryRecordItemData>? = null) :
    BaseMultiItemQuickAdapter<SalaryRecordItemData, BaseViewHolder>(data) {

    init {
        // The numbers 0 and 1 are the view types that convert switches on, so an item with any
        // other type still falls to the head branch.
        addItemType(0, R.layout.item_settlement_datail)
        addItemType(1, R.layout.item_head_settlement)
    }

    override fun convert(holder: BaseViewHolder, item: SalaryRecordItemData) {
        // Each dollar amount is prefixed with "+ " and the earning_dollar string, while diamonds
        // are prefixed with "- ". Total and pending both reuse wallet.
        when (holder.itemViewType) {
            0 -> {
                holder.setText(R.id.tv_item_time, item.date)
                holder.setText(
                    R.id.tv_diamonds_salary_num,
                    "+ ${context.getString(R.string.earning_dollar)}${StringUtils.moneyTransform(item.diamonds_dollar.toLong())}"
                )
                holder.setText(R.id.tv_diamonds_num, "- ${item.diamonds}")
                holder.setText(
                    R.id.tv_invite_award_num,
                    "+ ${context.getString(R.string.earning_dollar)}${StringUtils.moneyTransform(item.invite_award_dollar.toLong())}"
                )
                holder.setText(
                    R.id.tv_total_salary_num,
                    "+ ${context.getString(R.string.earning_dollar)}${StringUtils.moneyTransform(item.wallet.toLong())}"
                )
                holder.setText(
                    R.id.tv_pending,
                    context.getString(R.string.earning_item_pending, item.state, StringUtils.moneyTransform(item.wallet.toLong()))
                )
            }
            else -> {
                holder.setText(R.id.tv_time, item.date)
            }
        }
    }
}
