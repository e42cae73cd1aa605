/*
 * Binds ranking rows: each entry shows its 1-based rank, with the first three coloured differently
 * from the rest, plus an avatar, a nickname and an amount.
 */
package com.ts.bj.module.invite

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.invite.InviteRankItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.libcommon.widget.FontTextView

class RewardAdapter(context: Context, @LayoutRes layoutResId: Int) :
    BaseQuickAdapter<InviteRankItemBean, RewardAdapter.InvitationViewHolder>(layoutResId) {
    override fun convert(
        holder: InvitationViewHolder,
        item: InviteRankItemBean
    ) {

        // The rank is taken from the item's index in the adapter data rather than from a field on
        // the item.
        val pos = getItemPosition(item)
        holder.tvPos.text = (pos + 1).toString()
        // Indices 0 to 2 get color_f94948 and every other index gets color_333; for example, index
        // 2 shows "3" in the first colour and index 3 shows "4" in the second.
        if (pos < 3) {
            holder.tvPos.setTextColor(context.resources.getColor(R.color.color_f94948))
        } else {
            holder.tvPos.setTextColor(context.resources.getColor(R.color.color_333))
        }
        // Uses the same avatar sizing as the invitation list: a 42 by 56 dp size segment and a 42
        // dp square thumb segment, both converted to pixels.
        val url = StringUtils.getSpliteUrl(
            item.avatar,
            UIUtil.dip2px(42).toString() + "x" + UIUtil.dip2px(56).toString() + "/",
            "/thumb_" + UIUtil.dip2px(42).toString() + "_" + UIUtil.dip2px(42).toString() + "/"
        )

        GlideEngine.createGlideEngine()
            .loadImage(
                context, url, holder.avatar
            )
        // The amount is shown as received, after a dollar sign.
        holder.tvRewardNum.text = "$" + item.amount
        holder.tvName.text = item.nickname
    }

    class InvitationViewHolder(view: View) : BaseViewHolder(view) {
        val avatar: CustomImageView = view.findViewById(R.id.reward_avatar)
        val tvPos: FontTextView = view.findViewById(R.id.tv_position_num)
        val tvName: AppCompatTextView = view.findViewById(R.id.reward_name)
        val tvRewardNum: AppCompatTextView = view.findViewById(R.id.tv_reward_num)
    }
}
