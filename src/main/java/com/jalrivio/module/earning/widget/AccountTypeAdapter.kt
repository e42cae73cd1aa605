/*
 * Binds rows from a list of string lists, showing each entry's second element as the row's name.
 */
package com.jalrivio.module.earning.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R

class AccountTypeAdapter(data: MutableList<List<String>>) : BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.item_earning_account_type, data) {

    override fun convert(holder: BaseViewHolder, item: List<String>) {
        // Entries with fewer than two strings are skipped, so the name view keeps whatever text it
        // already had.
        if (!item.isNullOrEmpty() && item.size > 1) {
            holder.setText(R.id.name, item[1])
        }
    }
}
