package com.ts.bj.module.main.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.user.BlockItem
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.main.R

/**
 * Shows blocked users with an avatar, a nickname and a cancel button. Only the cancel button
 * reports clicks: it calls mListener with this adapter, the clicked view and the item's current
 * position. The position is looked up when the click happens, so it stays right after rows shift.
 * A null mListener ignores the clicks.
 */
class BlockAdapter(val mContext: Context, layoutResId: Int, var mListener: OnItemClickListener?) : BaseQuickAdapter<BlockItem, BlockAdapter.BlockViewHolder>(layoutResId, null){
    override fun convert(holder: BlockAdapter.BlockViewHolder, item: BlockItem) {
        // Users without an avatar get no image load. The view is cleared so no earlier image stays.
        if (item.avatar == null) holder.avatar.setImageDrawable(null)
        item.avatar?.let {
            // The avatar URL goes through ossThumb before loading, so the row gets a thumbnail.
            val avatar= GlideEngine.ossThumb(it)
            GlideEngine.createGlideEngine().loadImage(mContext, avatar, holder.avatar)
        }
        holder.tvName.text = item.nickname
        holder.tvCancel.setOnClickListener {
            if (mListener != null)
                mListener!!.onItemClick(this, it, getItemPosition(item))
        }
    }

    class BlockViewHolder(view: View) : BaseViewHolder(view) {
        val avatar: CustomImageView = view.findViewById(R.id.avatar)
        val tvName: AppCompatTextView = view.findViewById(R.id.tv_name)
        val tvCancel: AppCompatTextView = view.findViewById(R.id.tv_cancel)
    }
}
