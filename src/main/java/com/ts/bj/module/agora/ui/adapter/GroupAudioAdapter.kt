/*
 * Lists group audio participants, one item_group_audio_userinfo row per GroupUserInfo, showing
 * each participant's nickname and, when present, their avatar.
 */
package com.ts.bj.module.agora.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.GroupUserInfo
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.agora.R

class GroupAudioAdapter : BaseQuickAdapter<GroupUserInfo, BaseViewHolder>(R.layout.item_group_audio_userinfo, null) {
    override fun convert(holder: BaseViewHolder, item: GroupUserInfo) {
        // No image request is made when avatar is null.
        item.avatar?.let { avatar ->
            GlideEngine.createGlideEngine().loadImage(context, avatar, holder.getView(R.id.group_avatar))
        } ?: holder.setImageDrawable(R.id.group_avatar, null)
        holder.setText(R.id.tv_group_name, item.nickname)
    }
}
