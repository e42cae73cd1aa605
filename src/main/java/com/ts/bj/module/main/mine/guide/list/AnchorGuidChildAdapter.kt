/*
 * Binds one child entry of an expanded guide section into a grid cell, showing its title and
 * loading its picture center-cropped into the icon view.
 */
package com.ts.bj.module.main.mine.guide.list

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideItemChildData

class AnchorGuidChildAdapter :
    BaseQuickAdapter<AnchorGuideItemChildData, BaseViewHolder>(R.layout.item_anchor_guide_list_child) {

    override fun convert(holder: BaseViewHolder, item: AnchorGuideItemChildData) {
        //设置标题
        holder.setText(R.id.item_intro_tv, item.title)
        //设置Icon
        val anchorIcon = holder.getView<ImageView>(R.id.item_image_iv)
        // A new engine is obtained on every bind, and the placeholder drawable is shown in the
        // icon while item.pic loads.
        val engine = GlideEngine.createGlideEngine()
        engine.loadImageCenterCrop(context, item.pic, anchorIcon, R.drawable.common_image_placeholder)

    }
}
