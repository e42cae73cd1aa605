/*
 * Scrolling of the recommended list (MainHomeRecommendFragment): image loads wait while the list
 * moves and go on once it comes to rest.
 */
package com.ts.bj.module.main.home.recommend

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

class ScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView).resumeRequests()
        } else {
            Glide.with(recyclerView).pauseRequests()
        }
    }
}
