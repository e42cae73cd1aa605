/*
 * The grid lines of a table: a one-pixel line on the right and at the bottom of every cell.
 */
package com.ts.bj.libcommon.widget.table

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TableItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Half the density, at least one pixel: density 3.0 gives 1, 4.0 gives 2, 1.5 rounds to 0 and
     * becomes 1.
     */
    private val line = maxOf(1, context.resources.displayMetrics.density.toInt() / 2)
    private val paint = Paint().apply { color = Color.parseColor("#E5E5E5") }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Reserves the line's width at the right and bottom; TableLayoutManager takes these insets
        // off each cell, so the line sits inside the cell's slot.
        outRect.set(0, 0, line, line)
    }

    /**
     * Drawn after the children, so the lines lie on top of the cells.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // The bottom bar reaches right + line, so it also fills the corner where the two lines
            // meet.
            canvas.drawRect(child.right.toFloat(), child.top.toFloat(), (child.right + line).toFloat(), (child.bottom + line).toFloat(), paint)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), (child.right + line).toFloat(), (child.bottom + line).toFloat(), paint)
        }
    }
}
