/*
 * Binds each interest tag to a TextView that shows its title with a fixed background and color.
 */
package com.ts.bj.module.main.detail

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.module.main.R

class DetailInterestAdapter(data: MutableList<TagsItem>?=null) : BaseQuickAdapter<TagsItem, BaseViewHolder>(R.layout.item_detail_interest,data){
    override fun convert(holder: BaseViewHolder, item: TagsItem) {
        // The background and color are set on every bind, so every row looks the same whatever the
        // item. A null list starts the adapter empty.
        holder.getView<TextView>(R.id.content).setBackgroundResource(R.drawable.bg_double_interest)
        holder.getView<TextView>(R.id.content).setTextColor(ContextCompat.getColor(context,R.color.color_ff6467))
        holder.getView<TextView>(R.id.content).setText(item.title)
    }

}
