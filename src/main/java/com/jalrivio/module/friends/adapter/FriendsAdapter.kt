/*
 * Binds each FriendBean to an item_friend row, showing the avatar thumbnail, the trimmed nickname,
 * an age badge styled by gender, a level badge, an online marker, and either a chat or a hi
 * button. Taps on chat and hi go to the adapter's child click listener. Official accounts are
 * looked up through AccountManager and lose the level badge, so those checks must stay below the
 * level logic.
 */
package com.jalrivio.module.friends.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrivio.module.friends.R
import com.jalrivio.module.friends.bean.FriendBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.LocalSayHiManager
import com.ts.bj.libcommon.picture.GlideEngine

class FriendsAdapter : BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_friend) {

    init {
        // Registers chat and hi so their taps fire the child click callback rather than the row
        // click.
        addChildClickViewIds(R.id.chat,R.id.hi)
    }

    override fun convert(holder: BaseViewHolder, item: FriendBean) {
        val url = GlideEngine.ossThumb(item.avatar)
        GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(
            context, url,
            R.mipmap.ls_default_avatar, holder.getView<ImageView>(R.id.portrait_iv)
        )
        holder.setText(R.id.titleTv, item.nickname.trim())
        val sexAndAgeTv = holder.getView<TextView>(R.id.sexAndAge)
        // Only gender 1 gets the boy style; any other value, such as 0 or 2, falls to the girl
        // style.
        if (item.gender == 1) {
            sexAndAgeTv.setBackgroundResource(R.drawable.friend_bg_age_boy)
            sexAndAgeTv.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context, R.mipmap.icon_boy
                ), null, null, null
            )
        } else {
            sexAndAgeTv.setBackgroundResource(R.drawable.friend_bg_age)
            sexAndAgeTv.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    context, R.mipmap.icon_girl
                ), null, null, null
            )
        }
        // A level of 0 or less hides the badge; level 3, for example, shows "3".
        if (item.level > 0) {
            holder.setVisible(R.id.love_level, true)
            holder.setText(R.id.level_tv, item.level.toString() + "")
        } else {
            holder.setVisible(R.id.love_level, false)
        }
        val officialList = AccountManager.getInstances().officialList
        if (officialList != null && officialList.contains(
                item.uid
            )
        ) {
            holder.setVisible(R.id.love_level, false)
        }
        // Chat replaces hi once either the server flag or the locally recorded greeting marks this
        // uid as greeted.
        if (item.sayhi_bool || LocalSayHiManager.getInstances().check(item.uid)) {
            holder.setVisible(R.id.chat,true)
            holder.setVisible(R.id.hi,false)
        }else{
            holder.setVisible(R.id.chat,false)
            holder.setVisible(R.id.hi,true)
        }

        // online_status shows for any value other than 1, such as 0.
        if (item.online == 1) {
            holder.setVisible(R.id.online_status, false)
        } else {
            holder.setVisible(R.id.online_status, true)
        }
        sexAndAgeTv.text = item.age
        val officialId = AccountManager.getInstances().officialId
        if (officialId != null) {
            if (officialId.contains(item.uid)) {
                holder.setVisible(R.id.friend_id_official, true)
                // setGone removes the badge's space, unlike the INVISIBLE state that
                // setVisible(false) leaves above.
                holder.setGone(R.id.love_level, true)
            } else {
                holder.setVisible(R.id.friend_id_official, false)
            }
        }
    }

}
