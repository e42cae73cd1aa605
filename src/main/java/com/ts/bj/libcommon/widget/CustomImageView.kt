/*
 * The image view of avatars and photos: the picture is drawn with rounded corners.
 */
package com.ts.bj.libcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class CustomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 6 dp, e.g. 18 px at density 3.
     */
    private val radius = 6 * resources.displayMetrics.density
    private val clip = Path()
    private val rect = RectF()

    /**
     * Rebuilds the path from the current size on each draw, so resizing keeps the corners; the
     * clip before super.onDraw rounds the picture and restoreToCount lifts it again.
     */
    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
