/*
 * Binds invited-member rows: each item's avatar is turned into a sized URL and loaded with Glide,
 * while the nickname and creation time fill the two text views.
 */
package com.ts.bj.module.invite

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.invite.InviteNumBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView

class InvitationAdapter(context: Context, @LayoutRes layoutResId: Int) :
    BaseQuickAdapter<InviteNumBean, InvitationAdapter.InvitationViewHolder>(layoutResId) {
    override fun convert(holder: InvitationViewHolder, item: InviteNumBean) {
        // Both size strings are built from dp converted to pixels; if dip2px(42) returns 84 and
        // dip2px(56) returns 112, the arguments become "84x112/" and "/thumb_84_84/".
        val url = StringUtils.getSpliteUrl(
            item.avatar,
            UIUtil.dip2px(42).toString() + "x" + UIUtil.dip2px(56).toString() + "/",
            "/thumb_" + UIUtil.dip2px(42).toString() + "_" + UIUtil.dip2px(42).toString() + "/"
        )

        GlideEngine.createGlideEngine()
            .loadImage(
                context, url, holder.avatar
            )
        holder.tvName.text = item.nickname
        holder.tvTime.text = item.create_time
    }

    /**
     * Looks up the three views once per holder so that convert only has to assign to them.
     */
    class InvitationViewHolder(view: View) : BaseViewHolder(view) {
        val avatar: CustomImageView = view.findViewById(R.id.invite_avatar)
        val tvName: AppCompatTextView = view.findViewById(R.id.invite_name)
        val tvTime: AppCompatTextView = view.findViewById(R.id.invite_time)
    }
}
