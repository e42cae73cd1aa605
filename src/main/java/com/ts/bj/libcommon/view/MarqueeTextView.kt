/*
 * The one-line text of the site notification banner: when its text is wider than the banner it
 * scrolls from its start to its end in the time the banner stays (setRndDuration), once
 * (SCROLL_ONCE, 101) or over and over (SCROLL_FOREVER, 100).
 */
package com.ts.bj.libcommon.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView

class MarqueeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val SCROLL_FOREVER = 100
        const val SCROLL_ONCE = 101
    }

    private val scroller = Scroller(context, LinearInterpolator())
    private var rndDuration = 3000
    private var scrollMode = SCROLL_ONCE
    private var paused = true

    init {
        setSingleLine()
        setHorizontallyScrolling(true)
        setScroller(scroller)
    }

    fun setRndDuration(duration: Int) {
        rndDuration = duration
        if (!paused) startScroll()
    }

    fun setScrollMode(mode: Int) {
        scrollMode = mode
    }

    /** Scrolls the text through once from its start; nothing moves when it fits. */
    fun startScroll() {
        paused = false
        val distance = paint.measureText(text.toString()).toInt() - (width - paddingLeft - paddingRight)
        scroller.startScroll(0, 0, maxOf(0, distance), 0, rndDuration)
        invalidate()
    }

    fun stopScroll() {
        paused = true
        scroller.abortAnimation()
        scrollTo(0, 0)
    }

    override fun computeScroll() {
        super.computeScroll()
        if (!paused && scroller.isFinished && scrollMode == SCROLL_FOREVER) startScroll()
    }
}
