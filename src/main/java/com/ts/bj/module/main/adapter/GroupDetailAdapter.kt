/*
 * Shows group members (type 1) and an add entry (type 2) from GroupUserInfoItemBean items, loading
 * each member's avatar and nickname. Add and remove taps are child clicks handled outside the
 * adapter.
 */
package com.ts.bj.module.main.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.GroupUserInfoItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class GroupDetailAdapter() : BaseMultiItemQuickAdapter<GroupUserInfoItemBean, BaseViewHolder>(null) {

    init {
        addItemType(1, R.layout.item_group_userinfo)
        addItemType(2, R.layout.item_add_group_userinfo)
        addChildClickViewIds(R.id.group_add)
        addChildClickViewIds(R.id.group_remove)
    }

    override fun convert(holder: BaseViewHolder, item: GroupUserInfoItemBean) {
        when (holder.itemViewType){
            1 -> {
                GlideEngine.createGlideEngine().loadImage(context, item.avatar, holder.getView<ImageView>(R.id.group_avatar))
                holder.setText(R.id.tv_group_name, item.nickname)
                // defItemCount counts data items only; when exactly two are present, the remove
                // button is hidden on each member row as that row binds.
                holder.setVisible(R.id.group_remove, if (getDefItemCount() == 2) false else true)
            }
        }
    }
}
