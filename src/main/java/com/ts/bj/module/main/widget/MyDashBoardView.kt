/*
 * The dashboard gauge of the Mine screen's average ability: a grey 270-degree track with a
 * coloured arc over it for the progress, 0 to 100.
 */
package com.ts.bj.module.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MyDashBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val bounds = RectF()

    /** Values outside 0..100 are clamped. */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) / 8f
        paint.strokeWidth = stroke
        bounds.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.LTGRAY
        canvas.drawArc(bounds, 135f, 270f, false, paint)
        paint.color = Color.rgb(0xFF, 0x64, 0x67)
        canvas.drawArc(bounds, 135f, 270f * progress / 100f, false, paint)
    }
}
