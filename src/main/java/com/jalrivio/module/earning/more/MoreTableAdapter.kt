/*
 * Shows a flat list of strings as a grid with `columns` cells per row, where the first row is the
 * header row. Each cell's position decides whether its option view shows and which background its
 * row gets.
 */
package com.jalrivio.module.earning.more

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R

class MoreTableAdapter(private val columns: Int,data: MutableList<String>? = null) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_earning_more_list_item, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The option view shows only in the first cell of each row below the header. With 6
        // columns, positions 6 and 12 show it, and position 0 does not.
        if (holder.layoutPosition > 0 && holder.layoutPosition % columns == 0) {
            holder.setGone(R.id.item_option, false)
        } else {
            holder.setGone(R.id.item_option, true)
        }

        // Rows alternate in colour, starting with white for the header. With 6 columns, position 7
        // is in row 1 and gets the grey background.
        if (holder.layoutPosition / columns % 2 == 0) {
            holder.itemView.setBackgroundResource(R.color.white);
        } else {
            holder.itemView.setBackgroundResource(R.color.earning_EFF0F4)
        }
        holder.setText(R.id.item_content,item)
    }
}
