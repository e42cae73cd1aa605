/*
 * Stores itself in its item view's tag, so code holding only the view can reach this holder.
 */
package com.ts.bj.module.main.mine.guide.detail

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoHolder(view: View) : BaseViewHolder(view) {
    init {
        view.tag = this
    }
}
