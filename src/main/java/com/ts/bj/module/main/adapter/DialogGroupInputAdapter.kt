/*
 * Lists the member ids typed into GroupDetailActivity's add dialog, each with a delete button
 * that the activity listens to as a child click.
 */
package com.ts.bj.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.module.main.R

class DialogGroupInputAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dialog_group_input) {
    init {
        addChildClickViewIds(R.id.iv_delete_group)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_group_user_id, item)
    }
}
