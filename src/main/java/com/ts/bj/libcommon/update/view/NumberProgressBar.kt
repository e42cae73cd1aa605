/*
 * The download bar of the update dialog: the part done, its percentage as a number, then the
 * part still to go.
 */
package com.ts.bj.libcommon.update.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class NumberProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Values of zero or below fall back to 100, so onDraw never divides by zero.
     */
    var max: Int = 100
        set(value) {
            field = if (value > 0) value else 100
            invalidate()
        }

    /**
     * Clamped to 0..max using the max set at that moment: with max 200, setting 250 stores 200.
     */
    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, max)
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val reachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF6467") }
    private val unreachedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#CCCCCC") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF6467")
        textSize = 10 * resources.displayMetrics.scaledDensity
    }

    /**
     * The height is one line of the percentage text plus vertical padding, fitted to the parent's
     * spec by resolveSize. The width is whatever the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (textPaint.descent() - textPaint.ascent()).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // An integer percent, rounded down: progress 50 of max 200 gives "25%".
        val text = "${progress * 100 / max}%"
        val textWidth = textPaint.measureText(text)
        val gap = 3 * density
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val centerY = height / 2f
        val barHeight = 1.5f * density
        // The text and its two gaps are taken out of the track first, so at full progress the text
        // ends at right. With left 0, right 300, text 30 px and gap 6 px, 50% puts reachedEnd at
        // 129, the text at 135 and the grey part from 171.
        val reachedEnd = left + (right - left - textWidth - gap * 2) * progress / max
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint)
        }
        // Subtracting half of descent plus ascent moves the baseline so the text is centred on the
        // bar's line.
        canvas.drawText(text, reachedEnd + gap, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        val unreachedStart = reachedEnd + gap * 2 + textWidth
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint)
        }
    }
}
