/*
 * Binds each MyVerificationItem into an item_my_verification row, filling its icon, title and
 * description. It registers item_button so that taps on the button reach the adapter's child-click
 * listener.
 */
package com.ts.bj.module.liveauthen.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.module.liveauthen.R

class MyVerificationAdapter() :
    BaseQuickAdapter<MyVerificationItem, BaseViewHolder>(R.layout.item_my_verification) {
    init {
        addChildClickViewIds(R.id.item_button)
    }

    override fun convert(helper: BaseViewHolder, item: MyVerificationItem) {
        helper.setImageResource(R.id.item_icon, item.icon)
        helper.setText(R.id.item_title, item.title)
        helper.setText(R.id.item_desc, item.desc)
    }
}
