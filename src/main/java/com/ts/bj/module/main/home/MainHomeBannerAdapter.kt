/*
 * The home banner's pages (MainHomeFragment): one image a BannerItem, loaded from its url into the
 * banner's own image holder.
 */
package com.ts.bj.module.main.home

import com.ts.bj.libcommon.bean.banner.BannerItem
import com.ts.bj.libcommon.picture.GlideEngine
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class MainHomeBannerAdapter(list: List<BannerItem>) : BannerImageAdapter<BannerItem>(list) {

    override fun onBindView(holder: BannerImageHolder, data: BannerItem, position: Int, size: Int) {
        GlideEngine.createGlideEngine().loadImageCenterCrop(holder.itemView.context, data.url, holder.imageView)
    }
}
