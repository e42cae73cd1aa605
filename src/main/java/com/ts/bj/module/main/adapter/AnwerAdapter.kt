/*
 * Lists the answer options for one question, each with a checkbox. Checking rows records their
 * positions in list, and currentPos tracks the last one checked. In single-choice mode (type 1)
 * every check redraws the list so that only currentPos stays checked. When success is true, the
 * adapter is read-only: each box shows the option's is_correct flag and cannot be changed.
 */
package com.ts.bj.module.main.adapter

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.newprofile.AnswerListItemBean
import com.ts.bj.module.main.R

class AnwerAdapter(type:Int,success:Boolean?): BaseQuickAdapter<AnswerListItemBean, BaseViewHolder>(R.layout.layout_anwer_item, null) {

        private var mType = 0//1:单选 2:多选
        /**
         * Layout position of the most recently checked row. -1 means nothing has been checked yet.
         */
        var currentPos =-1
        /**
         * Positions of the checked rows, without duplicates, in the order they were first checked.
         */
        val list: MutableList<Int> =ArrayList()
        val mSuccess:Boolean?
        init {
                mType=type
                mSuccess=success
        }

        override fun convert(holder: BaseViewHolder, item: AnswerListItemBean) {
                val tvPos=holder.layoutPosition
                val checkbox=holder.getView<AppCompatCheckBox>(R.id.checkbox_anwers)
                val tvAnwer=holder.getView<AppCompatTextView>(R.id.tv_anwer)
                tvAnwer.text=item.content
                // A null or false success leaves the checkboxes editable.
                mSuccess?.let {
                        if (it){
                                checkbox.isChecked=item.is_correct.equals("1")
                                checkbox.isEnabled=false
                        }
                }
                currentPos.let {
                        // Applies only in single-choice mode after something has been picked. The
                        // chosen row is checked and shown in black, and every other row is
                        // unchecked and shown grey.
                        if (it!=-1&&mType==1){
                                if (tvPos==currentPos){
                                        checkbox.isChecked=true
                                        tvAnwer.setTextColor(context.resources.getColor(R.color.text_black))
                                }else{
                                        checkbox.isChecked=false
                                        tvAnwer.setTextColor(context.resources.getColor(R.color.color_999))
                                }
                        }
                }


                // The listener acts only when mSuccess is null or false.
                // Unchecking removes the row's position from list and greys the text.
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                        if(mSuccess != true) {
                                if (isChecked) {
                                        tvAnwer.setTextColor(context.resources.getColor(R.color.text_black))
                                        currentPos=tvPos
                                        if (!list.contains(tvPos)){
                                                list.add(tvPos)
                                        }
                                        if (mType==1){
                                                // A full redraw is needed so the previous single
                                                // choice is unchecked by the currentPos branch
                                                // above.
                                                notifyDataSetChanged()
                                        }
                                }else{
                                        if (list.contains(tvPos)){
                                                list.remove(tvPos)
                                        }
                                        tvAnwer.setTextColor(context.resources.getColor(R.color.color_999))
                                }

                        }
                }
        }
}
