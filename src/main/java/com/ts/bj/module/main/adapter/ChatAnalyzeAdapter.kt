/*
 * Lays out chat lines from NewProfileOneItemBean items in item_anchor_chat rows and picks a side
 * for each item from the parity of its uid. Every bind sets all six name, content and time views,
 * so a recycled row never keeps the other side's visibility.
 */
package com.ts.bj.module.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneItemBean
import com.ts.bj.module.main.R

class ChatAnalyzeAdapter
    : BaseQuickAdapter<NewProfileOneItemBean, BaseViewHolder>(R.layout.item_anchor_chat) {

    override fun convert(holder: BaseViewHolder, item: NewProfileOneItemBean) {
        // An even uid such as 4 shows on the right and an odd one such as 7 on the left; both time
        // views stay hidden either way.
        if (item.uid.toInt()%2 ==0){
            holder.setVisible(R.id.chat_right_name, true)
            holder.setVisible(R.id.chat_right_content, true)
            holder.setVisible(R.id.tv_right_time, false)
            holder.setVisible(R.id.chat_left_name, false)
            holder.setVisible(R.id.chat_left_content, false)
            holder.setVisible(R.id.tv_left_time, false)
            holder.setText(R.id.chat_right_content, item.content)
        }else{
            holder.setVisible(R.id.chat_right_name, false)
            holder.setVisible(R.id.chat_right_content,false)
            holder.setVisible(R.id.tv_right_time,false)
            holder.setVisible(R.id.chat_left_name, true)
            holder.setVisible(R.id.chat_left_content, true)
            holder.setVisible(R.id.tv_left_time, false)
            holder.setText(R.id.chat_left_content, item.content)
        }


    }
}
