/*
 * Lays a list out as a table that scrolls both ways: item i is the cell of row i / columnCount,
 * column i % columnCount. widgetCount columns fill the list's width; the first row is the header
 * (headHeight high), the others are rowHeight high. The first fixColumnCount columns stay in
 * place when the table scrolls sideways, and with fixHeader the header stays in place when it
 * scrolls up and down.
 */
package com.ts.bj.libcommon.widget.table

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Built only through Build; each setter returns the builder.
 */
class TableLayoutManager private constructor(build: Build) : RecyclerView.LayoutManager() {

    class Build(private val context: Context) {
        internal var columnCount = 1
        internal var fixColumnCount = 0
        internal var fixHeader = false
        internal var headHeight = 0
        internal var rowHeight = 0
        internal var widgetCount = 1

        /**
         * At least 1, so the row count and position arithmetic never divide by zero.
         */
        fun setColumnCount(count: Int) = apply { columnCount = maxOf(1, count) }
        fun setFixColumnCount(count: Int) = apply { fixColumnCount = count }
        fun setFixHeader(fix: Boolean) = apply { fixHeader = fix }
        fun setHeadHeight(height: Int) = apply { headHeight = height }
        fun setRowHeight(height: Int) = apply { rowHeight = height }
        /** How many columns the width shows at once. */
        fun setWidgetCount(count: Int) = apply { widgetCount = maxOf(1, count) }
        fun build(): TableLayoutManager = TableLayoutManager(this)
    }

    private val columnCount = build.columnCount
    /**
     * Capped at columnCount, so the fixed-column pass never asks for columns that do not exist.
     */
    private val fixColumnCount = minOf(build.fixColumnCount, build.columnCount)
    private val fixHeader = build.fixHeader
    private val headHeight = build.headHeight
    private val rowHeight = build.rowHeight
    private val widgetCount = build.widgetCount
    /**
     * Scroll offsets in px, kept from 0 to maxOffsetX and maxOffsetY.
     */
    private var offsetX = 0
    private var offsetY = 0
    private val insets = Rect()

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun canScrollHorizontally() = true

    override fun canScrollVertically() = true

    /**
     * Integer division: width 1080 with widgetCount 4 gives 270 px columns.
     */
    private fun colWidth() = width / widgetCount

    /**
     * Rounds up: 10 items in 3 columns give 4 rows, the last holding one cell.
     */
    private fun rows() = (itemCount + columnCount - 1) / columnCount

    /**
     * E.g. 6 columns of 270 px in a 1080 px view can scroll 540 px; a table that fits gives 0.
     */
    private fun maxOffsetX() = maxOf(0, columnCount * colWidth() - width)

    /**
     * Header plus body rows past the visible height; 0 when everything fits.
     */
    private fun maxOffsetY() = maxOf(0, headHeight + (rows() - 1) * rowHeight - height)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        // Re-clamps after data or size changes, e.g. fewer rows lower the vertical limit.
        offsetX = offsetX.coerceIn(0, maxOffsetX())
        offsetY = offsetY.coerceIn(0, maxOffsetY())
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Returns the distance really moved so RecyclerView stops at the edges: offsetX 500, limit
        // 540, dx 100 moves 40.
        val moved = (offsetX + dx).coerceIn(0, maxOffsetX()) - offsetX
        offsetX += moved
        fill(recycler)
        return moved
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val moved = (offsetY + dy).coerceIn(0, maxOffsetY()) - offsetY
        offsetY += moved
        fill(recycler)
        return moved
    }

    private fun fill(recycler: RecyclerView.Recycler) {
        // Every fill lays out all visible cells anew: attached views go to scrap and visible
        // positions are re-added.
        detachAndScrapAttachedViews(recycler)
        // Width is 0 before the first measure, and the column width would be 0 too.
        if (itemCount == 0 || width == 0) return
        val colWidth = colWidth()
        val fixedWidth = fixColumnCount * colWidth
        val fixedHeight = if (fixHeader) headHeight else 0
        val rows = rows()
        // Scrolling cells first, then the fixed ones, so that the fixed ones are drawn on top.
        for (pass in 0..3) {
            // Pass 0 is body cells in scrolling columns, 1 body in fixed columns, 2 header in
            // scrolling columns, 3 header in fixed columns.
            val headerPass = pass >= 2
            val fixedColumnPass = pass % 2 == 1
            val rowRange = if (headerPass) 0 until minOf(1, rows) else 1 until rows
            for (row in rowRange) {
                val top = when {
                    row == 0 && fixHeader -> 0
                    row == 0 -> -offsetY
                    else -> headHeight + (row - 1) * rowHeight - offsetY
                }
                val cellHeight = if (row == 0) headHeight else rowHeight
                // Skips body rows hidden under a fixed header or below the bottom edge.
                if (row > 0 && (top + cellHeight <= fixedHeight || top >= height)) continue
                // A header that is not fixed is skipped once it has scrolled wholly above the top.
                if (row == 0 && top + cellHeight <= 0) continue
                val cols = if (fixedColumnPass) 0 until fixColumnCount else fixColumnCount until columnCount
                for (col in cols) {
                    // With 5 columns, row 2 column 3 is item 13.
                    val position = row * columnCount + col
                    // Later columns of the row have higher positions, so the loop ends at the
                    // partial last row.
                    if (position >= itemCount) break
                    val left = if (fixedColumnPass) col * colWidth else col * colWidth - offsetX
                    // Skips scrolling cells wholly behind the fixed columns or past the right
                    // edge.
                    if (!fixedColumnPass && (left + colWidth <= fixedWidth || left >= width)) continue
                    addCell(recycler, position, left, top, colWidth, cellHeight)
                }
            }
        }
        // Recycles scrap that was not re-added; the copy is needed because recycleView removes
        // entries from the scrap list.
        for (holder in ArrayList(recycler.scrapList)) {
            recycler.recycleView(holder.itemView)
        }
    }

    private fun addCell(recycler: RecyclerView.Recycler, position: Int, left: Int, top: Int, w: Int, h: Int) {
        val view: View = recycler.getViewForPosition(position)
        addView(view)
        // Takes the decorations' insets, such as TableItemDecoration's line, off the cell size, so
        // content plus decoration fills the slot exactly.
        calculateItemDecorationsForChild(view, insets)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(maxOf(0, w - insets.left - insets.right), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(maxOf(0, h - insets.top - insets.bottom), View.MeasureSpec.EXACTLY)
        )
        // Places the view inside its insets, with the decoration space lying around the measured
        // view.
        layoutDecorated(view, left, top, left + w, top + h)
    }
}
