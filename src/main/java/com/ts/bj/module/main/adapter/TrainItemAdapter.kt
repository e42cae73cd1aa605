/*
 * Lists NewProfileItemList entries with an ID line and a name line. An edit icon is shown only
 * when the type set through setType is "admin".
 */
package com.ts.bj.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.newprofile.NewProfileItemList
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R

class TrainItemAdapter : BaseQuickAdapter<NewProfileItemList, BaseViewHolder>(R.layout.item_train_list) {
    private var mType: String? = ""

    /**
     * Registering these IDs makes BaseQuickAdapter pass taps on them to its child-click listener.
     */
    init {
        addChildClickViewIds(R.id.con_train)
        addChildClickViewIds(R.id.iv_edit_content)
    }

    /**
     * Every row is redrawn because the edit icon's visibility depends on mType.
     */
    fun setType(type: String?) {
        this.mType = type
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: NewProfileItemList) {
        holder.setText(R.id.tv_content_id,context.getString(R.string.content_study_id, item.id))
        holder.setText(R.id.tv_content, item.name+item.suffix)
        TSLog.e("studyList","=====mType======="+mType)
        // A null type or any value other than "admin" hides the edit icon.
        if (mType == "admin"){
            holder.setVisible(R.id.iv_edit_content,true)
        }else{
            holder.setVisible(R.id.iv_edit_content,false)
        }
    }
}
