/*
 * Lists languages with a checkbox that mirrors each LanguageBean's isCheck; both the row and the
 * checkbox raise child clicks.
 */
package com.ts.bj.module.main.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.LanguageBean
import com.ts.bj.module.main.R

class LanguageAdapter() :
    BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.adapter_item_language) {

    init {
        addChildClickViewIds(R.id.con_check)
        addChildClickViewIds(R.id.checkbox_language)
    }

    override fun convert(holder: BaseViewHolder, item: LanguageBean) {
        holder.setText(R.id.tv_language, item.language)
        // The box only follows isCheck, so a selection change shows only after the beans are
        // updated and the rows rebound.
        holder.getView<CheckBox>(R.id.checkbox_language).isChecked = item.isCheck
    }
}
