/*
 * Shows a comment voice list that mixes an add entry (type 0) with recorded voice rows (type 1),
 * chosen by each bean's item type. Only voice rows are bound here. Taps on add, the voice area and
 * delete go out as child clicks.
 */
package com.ts.bj.module.main.adapter

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.CommentVoiceItemBean
import com.ts.bj.module.main.R

class CommentVoiceAdapter() :
    BaseMultiItemQuickAdapter<CommentVoiceItemBean, BaseViewHolder>(null) {

    init {
        addItemType(0, R.layout.item_comment_add)
        addItemType(1, R.layout.item_comment_voice)
        addChildClickViewIds(R.id.con_add)
        addChildClickViewIds(R.id.view_back_voice)
        addChildClickViewIds(R.id.icon_delect)
    }
    override fun convert(holder: BaseViewHolder, item: CommentVoiceItemBean) {
        when (holder.itemViewType) {
            1 -> {
                // A playing item gets the greet_voice_add animation and starts it, and a stopped
                // one gets the static normal icon, so the owner starts or stops the animation by
                // changing playing and rebinding the row.
                val drawable: Drawable = context.resources.getDrawable(R.drawable.greet_voice_add)
                val animationDrawable = drawable as AnimationDrawable
                if (item.playing) {
                    holder.setImageDrawable(R.id.voice,  animationDrawable)
                    animationDrawable.start()
                } else {
                    holder.setImageDrawable(R.id.voice, context.resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                }
            }
        }
    }

}
