/*
 * Binds the guide detail rows of four kinds to their layouts. Type 1 shows two headings, type 2
 * shows a titled paragraph, type 3 shows a picture and type 4 shows a video cover inside a
 * PrepareView. A text view is hidden when its text is null or empty, so a row may show only one of
 * its two lines. Picture and video rows both load item.pic center-cropped through GlideEngine,
 * with a placeholder. Rows use VideoHolder, so the activity can get a holder back from a row's
 * view and put the player into a video row.
 */
package com.ts.bj.module.main.mine.guide.detail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideDetailItemData
import xyz.doikki.videocontroller.component.PrepareView

class AnchorGuidDetailAdapter() :
    BaseMultiItemQuickAdapter<AnchorGuideDetailItemData, VideoHolder>(null) {

    /**
     * These numbers must match the item type each AnchorGuideDetailItemData reports, because
     * convert switches on them. The activity also checks for type 4 to open the video screen.
     */
    init {
        addItemType(1, R.layout.item_anchor_guide_detail_title)
        addItemType(2, R.layout.item_anchor_guide_detail_content)
        addItemType(3, R.layout.item_anchor_guide_detail_image)
        addItemType(4, R.layout.item_anchor_guide_detail_video)
    }

    override fun convert(holder: VideoHolder, item: AnchorGuideDetailItemData) {
        when (holder.itemViewType) {
            1 -> {
                // Each branch sets visibility both ways because holders are recycled. Without the
                // reset, a view hidden for an earlier row would stay hidden when the holder is
                // reused for a row that has text.
                if (item.title1.isNullOrEmpty()) {
                    holder.setGone(R.id.item_position_tv, true)
                } else {
                    holder.setGone(R.id.item_position_tv, false)
                    holder.setText(R.id.item_position_tv, item.title1)
                }
                if (item.title2.isNullOrEmpty()) {
                    holder.setGone(R.id.item_title_tv, true)
                } else {
                    holder.setGone(R.id.item_title_tv, false)
                    holder.setText(R.id.item_title_tv, item.title2)
                }
            }
            2 -> {
                if (item.title.isNullOrEmpty()) {
                    holder.setGone(R.id.item_content_title, true)
                } else {
                    holder.setGone(R.id.item_content_title, false)
                    holder.setText(R.id.item_content_title, item.title)
                }
                if (item.content.isNullOrEmpty()) {
                    holder.setGone(R.id.item_content_text, true)
                } else {
                    holder.setGone(R.id.item_content_text, false)
                    holder.setText(R.id.item_content_text, item.content)
                }
            }
            3 -> {
                GlideEngine.createGlideEngine().loadImageCenterCrop(
                    context,
                    item.pic,
                    holder.getView<ImageView>(R.id.item_image_iv),
                    R.drawable.common_image_placeholder
                )
            }
            4 -> {
                // The cover goes into the thumb view inside the row's PrepareView. The activity's
                // startPlay later adds that PrepareView to the controller as a control component.
                GlideEngine.createGlideEngine().loadImageCenterCrop(
                    context,
                    item.pic,
                    holder.getView<PrepareView>(R.id.prepare_view).findViewById<ImageView>(R.id.thumb),
                    R.drawable.common_image_placeholder
                )
            }
        }
    }
}
