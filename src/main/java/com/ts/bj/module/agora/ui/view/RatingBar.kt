/*
 * The star rating of the call appraisal: five stars drawn in a row; a tap or drag sets the rating
 * to the star under the finger (1 to 5) and tells onRatingChangeListener. Filled stars are drawn
 * in the accent colour, the others in grey.
 */
package com.ts.bj.module.agora.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingCount: Float)
    }

    var onRatingChangeListener: OnRatingChangeListener? = null

    var rating = 0f
        private set

    private val stars = 5
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (36 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * stars, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / stars.toFloat()
        val r = minOf(cell, height.toFloat()) * 0.45f
        for (i in 0 until stars) {
            paint.color = if (i < rating) Color.rgb(0xFF, 0xB4, 0x00) else Color.LTGRAY
            star(cell * i + cell / 2, height / 2f, r)
            canvas.drawPath(path, paint)
        }
    }

    private fun star(cx: Float, cy: Float, r: Float) {
        path.reset()
        for (k in 0 until 10) {
            val radius = if (k % 2 == 0) r else r * 0.45f
            val a = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * cos(a)).toFloat()
            val y = cy + (radius * sin(a)).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            val value = (event.x / (width / stars.toFloat()) + 1).toInt().coerceIn(1, stars).toFloat()
            if (value != rating) {
                rating = value
                invalidate()
                onRatingChangeListener?.onRatingChange(value)
            }
        }
        return true
    }
}
