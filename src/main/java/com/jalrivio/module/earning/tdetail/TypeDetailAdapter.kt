/*
 * Binds each earning record to a row of item_earning_detail. Title and content go through
 * StringUtils.getHtmlText so their markup shows formatted, while create_time is shown as given;
 * the activity fills it through setNewInstance and addData.
 */
package com.jalrivio.module.earning.tdetail

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.bean.EarningRecordItemData
import com.ts.bj.libcommon.utils.StringUtils

class TypeDetailAdapter(data: MutableList<EarningRecordItemData>? = null) :
    BaseQuickAdapter<EarningRecordItemData, BaseViewHolder>(R.layout.item_earning_detail, data) {
    override fun convert(holder: BaseViewHolder, item: EarningRecordItemData) {
        holder.getView<TextView>(R.id.tv_item_title).text = StringUtils.getHtmlText(item.title)
        holder.getView<TextView>(R.id.tv_content).text = StringUtils.getHtmlText(item.content)
        holder.getView<TextView>(R.id.tv_item_time).text = item.create_time
    }
}
