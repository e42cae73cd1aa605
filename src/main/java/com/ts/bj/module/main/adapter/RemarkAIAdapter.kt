/*
 * Puts each string into an editable field, prefixed by its 1-based row number and "、", so the
 * first item "abc" shows as "1、abc".
 */
package com.ts.bj.module.main.adapter

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.module.main.R

class RemarkAIAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_ai_remark) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<EditText>(R.id.tv_ai_remark).setText((holder.position +1).toString() + "、" + item)
    }
}
