/*
 * Binds each RecordItemData to an item_wallet_record row, passing its title, content and create
 * time through StringUtils.getHtmlText into three text views. The adapter starts with null data,
 * and the activity adds pages with addData.
 */
package com.ts.bj.module.main.mine.wallet

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.RecordItemData
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class WalletRecordAdapter : BaseQuickAdapter<RecordItemData,BaseViewHolder>(R.layout.item_wallet_record,null) {
    override fun convert(holder: BaseViewHolder, item: RecordItemData) {
        holder.getView<TextView>(R.id.name_value).text = StringUtils.getHtmlText(item.title)
        holder.getView<TextView>(R.id.num_value).text = StringUtils.getHtmlText(item.content)
        holder.getView<TextView>(R.id.time_value).text = StringUtils.getHtmlText(item.create_time)
    }
}
