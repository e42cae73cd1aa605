/*
 * Shows the agent award tables: a flat list of strings laid out `columns` cells per row, the first
 * row being the header. Rows alternate in background so the records stay apart.
 */
package com.ts.bj.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.module.main.R

class CommissionAdapter(private val columns: Int, data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_commission_table, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder.layoutPosition / columns % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.white)
        } else {
            holder.itemView.setBackgroundResource(R.color.color_c0c4cc)
        }
        holder.setText(R.id.item_content, item)
    }
}
