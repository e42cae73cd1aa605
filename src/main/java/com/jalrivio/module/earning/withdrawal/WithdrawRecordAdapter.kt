/*
 * Binds withdrawal record rows: the title, date and remark go straight into their views, and the
 * amount is shown after a currency prefix string.
 */
package com.jalrivio.module.earning.withdrawal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.WithdrawRecordItemData
import com.ts.bj.libcommon.utils.StringUtils

class WithdrawRecordAdapter(data: MutableList<WithdrawRecordItemData>? = null) : BaseQuickAdapter<WithdrawRecordItemData, BaseViewHolder>(R.layout.item_earning_withdraw_record_item, data) {

    override fun convert(holder: BaseViewHolder, item: WithdrawRecordItemData) {
        holder.setText(R.id.name, item.title)
        holder.setText(R.id.time, item.date)
        // The dollar value is converted with toLong() before StringUtils.moneyTransform formats
        // it. The result is then appended to the earning_dollar string.
        holder.setText(R.id.content, context.getString(R.string.earning_dollar) + StringUtils.moneyTransform(item.dollar.toLong()))
        holder.setText(R.id.status, item.remark)
    }
}
