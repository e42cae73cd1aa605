/*
 * Shows photo thumbnails in a list and marks the one at selPosition with a selection icon.
 */
package com.ts.bj.module.main.detail

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.PhotoData
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R

class DetailThumbAdapter(data: MutableList<PhotoData>?=null) : BaseQuickAdapter<PhotoData, BaseViewHolder>(R.layout.item_detail_thumb,data){
    /**
     * Index of the highlighted row, starting at 0 so the first thumbnail is marked. A change shows
     * only after the affected rows are rebound.
     */
    var selPosition=0;

    override fun convert(holder: BaseViewHolder, item: PhotoData) {
        // Loads the thumbnail form of the image, with a placeholder drawable.
        GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(context,GlideEngine.ossThumb(item.image),R.mipmap.bg_detail_image_nan,holder.getView<ImageView>(R.id.content_iv))
        // Compared with layoutPosition; both branches are needed so recycled holders drop an old
        // mark.
        if(selPosition==holder.layoutPosition){
            holder.setVisible(R.id.sel_iv,true)
        }else{
            holder.setVisible(R.id.sel_iv,false)
        }
    }

}
