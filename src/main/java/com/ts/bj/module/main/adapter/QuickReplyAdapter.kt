/*
 * Shows quick reply strings, one per row, in a layout the caller chooses; that layout must contain
 * tv_quick_rely, which is also registered as the row's child click.
 */
package com.ts.bj.module.main.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.module.main.R

class QuickReplyAdapter  : BaseQuickAdapter<String, BaseViewHolder> {
    val mContext: Context
    constructor(context: Context, layoutResId: Int) :  super(layoutResId){
        mContext=context
        addChildClickViewIds(R.id.tv_quick_rely)
    }

    override  fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<AppCompatTextView>(R.id.tv_quick_rely).text  = item

    }


}
