/*
 * Binds each EarningRecordItemData to a row built from the layout resource given to the
 * constructor, through BaseQuickAdapter's convert hook.
 */
package com.jalrivio.module.earning.earningdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.EarningRecordItemData

class EarningDetailAdapter(layoutResId: Int) :
    BaseQuickAdapter<EarningRecordItemData, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: EarningRecordItemData) {
    }
}
