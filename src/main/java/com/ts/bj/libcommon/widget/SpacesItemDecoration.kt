/*
 * Puts a gap of the given dp after every item of a list but the last, e.g. between the avatars
 * of the home screen's horizontal list.
 */
package com.ts.bj.libcommon.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.utils.UIUtil

class SpacesItemDecoration(private val spaceDp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position == RecyclerView.NO_POSITION || position >= count - 1) return
        val space = UIUtil.dip2px(spaceDp)
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
        if (horizontal) outRect.right = space else outRect.bottom = space
    }
}
