/*
 * Binds a comment's image grid with two item types: type 0 is an "add image" cell and type 1 shows
 * a picture. The add cell, the delete icon and the image are registered as child-click targets, so
 * clicks on them reach the adapter's child-click listener.
 */
package com.alroto.ozo.module.main.adapter

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.CommentVoiceItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class CommentImageAdapter : BaseMultiItemQuickAdapter<CommentVoiceItemBean, BaseViewHolder>(null) {

    init {
        addItemType(0, R.layout.item_comment_image_add)
        addItemType(1, R.layout.item_comment_image)
        addChildClickViewIds(R.id.con_add_image)
        addChildClickViewIds(R.id.icon_delect_image)
        addChildClickViewIds(R.id.iv_comment_image)
    }

    override fun convert(holder: BaseViewHolder, item: CommentVoiceItemBean) {
        when (holder.itemViewType) {
            1 -> {
                // Any content containing "http" is loaded as a remote URL with a placeholder.
                // Anything else is loaded as a local file path.
                if (item.content.contains("http")) {
                    GlideEngine.createGlideEngine().loadImageplace(context, item.content, holder.getView<AppCompatImageView>(R.id.iv_comment_image))
                } else {
                    GlideEngine.createGlideEngine().loadSDCardPic(context, item.content, holder.getView<ImageView>(R.id.iv_comment_image))
                }
            }
            else -> {
            }
        }
    }
}
