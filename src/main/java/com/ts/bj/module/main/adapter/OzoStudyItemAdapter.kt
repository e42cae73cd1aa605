/*
 * Lists study items by name and shows an edit icon on each row only when the adapter's type is
 * "admin". Taps on the row and on the edit icon are child clicks handled by the owner.
 */
package com.ts.bj.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.StudyItemBean
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R

class OzoStudyItemAdapter : BaseQuickAdapter<StudyItemBean, BaseViewHolder>(R.layout.item_study_list) {
    private  var  mType: String? = ""

    init{

        addChildClickViewIds(R.id.con_study)
        addChildClickViewIds(R.id.iv_edit_content)


    }


    fun setType(type:String?){
        this.mType=type
        // Rebinding all rows is what applies the new type to rows already on screen.
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: StudyItemBean) {

        holder.setText(R.id.tv_content,item.name.toString())
        TSLog.e("studyList","=====mType======="+mType)

        if(mType=="admin"){
            holder.setVisible(R.id.iv_edit_content,true)
        }else{
            holder.setVisible(R.id.iv_edit_content,false)
        }

    }
}
