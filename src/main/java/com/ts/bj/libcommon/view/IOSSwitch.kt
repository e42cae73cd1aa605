/*
 * Draws a pill-shaped on/off switch directly on a Canvas and flips it when a touch is released.
 * Assigning isOn starts a ValueAnimator that moves thumbPosition from its current value toward 0
 * or 1. Each frame calls invalidate so onDraw blends the track colour and slides the thumb by that
 * fraction. Listeners are told of the new state right after the animation starts, so they see the
 * final value while the thumb is still moving. onSizeChanged must run before drawing, because the
 * thumb radius comes from the laid-out height.
 */
package com.ts.bj.libcommon.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

class IOSSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    // 轨道矩形与thumb参数
    private val trackRect = RectF()
    private var thumbRadius = 0f
    /**
     * Fraction from 0 (off) to 1 (on), with values in between only while animating; both the track
     * colour and the thumb x position are derived from it.
     */
    private var thumbPosition = 0f
    /**
     * Kept so that a new toggle can cancel a running animation; the next animation starts from the
     * current thumbPosition, so reversing mid-way continues smoothly instead of jumping.
     */
    private var switchAnimator: ValueAnimator? = null

    // 颜色配置
    var trackColorOn = Color.parseColor("#4CD964")

    var trackColorOff = Color.parseColor("#E5E5E5")

    var thumbColor = Color.WHITE

    // 状态
    var isOn = false
        set(value) {
            // The equality guard means assigning the current value neither restarts the animation
            // nor notifies listeners.
            if (field != value) {
                field = value
                animateThumb(value)
                notifyListeners()
            }
        }

    // 监听器
    private val listeners = mutableListOf<OnCheckedChangeListener>()

    // 尺寸控制
    private val horizontalPadding = dpToPx(4)
    private val verticalPadding = dpToPx(4)

    /**
     * The thumb's shadow layer is drawn on a non-text shape, which hardware-accelerated canvases
     * may not render, so the view draws in a software layer.
     */
    init {
        // 设置阴影
        thumbPaint.setShadowLayer(3f, 0f, 1f, Color.parseColor("#40000000"))

        // 禁用硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // 点击效果
        setOnClickListener { toggle() }
    }

    // 设置尺寸
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 使用固定尺寸，不依赖于父布局的测量模式
        val desiredWidth = dpToPx(51) + horizontalPadding * 2
        // The size ignores the measure specs entirely; at density 2, padding is 8px, so the width
        // is 102+16=118px and the height is 62+16=78px.
        val desiredHeight = dpToPx(31) + verticalPadding * 2
        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    /**
     * The result is truncated toward zero, e.g. 31dp at density 1.5 gives 46.5 and becomes 46.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * The radius is 45% of the height inside the vertical padding; for a height of 78px this is
     * 62*0.45=27.9, which leaves about 3px between the thumb and the track edge.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 重新计算 thumb 半径
        thumbRadius = (h - verticalPadding * 2) * 0.45f
    }

    /**
     * The track rect is rebuilt from the current size on every frame, with corner radii equal to
     * half its height. This gives fully round ends. The thumb centre travels from padding+radius
     * to width-padding-radius, e.g. with width 118, padding 8 and radius 27.9 it moves from x=35.9
     * at 0 to 82.1 at 1.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 直接在onDraw中设置trackRect，不用onSizeChanged
        trackRect.set(
            horizontalPadding.toFloat(),
            verticalPadding.toFloat(),
            (width - horizontalPadding).toFloat(),
            (height - verticalPadding).toFloat()
        )

        // 绘制轨道
        val sideColor = evaluateColor(trackColorOff, trackColorOn, thumbPosition)
        trackPaint.color = sideColor
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackPaint)

        // 计算圆的位置
        val thumbX = horizontalPadding + thumbRadius + thumbPosition * (width - horizontalPadding * 2 - thumbRadius * 2)
        val thumbY = height / 2f

        // 绘制圆
        thumbPaint.color = thumbColor
        thumbPaint.setShadowLayer(3f, 0f, 1f, Color.parseColor("#40000000"))
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint)
        // The shadow is cleared before drawing a second, 2px smaller fill on top, and it is set
        // again at the start of each frame, so only the outer circle casts it.
        thumbPaint.setShadowLayer(0f, 0f, 0f, 0)
        canvas.drawCircle(thumbX, thumbY, thumbRadius - 2f, thumbPaint)
    }

    /**
     * DOWN is consumed so that this view receives the matching UP. UP toggles without checking
     * whether the finger is still inside the bounds, and every other action goes to the default
     * handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 不做特殊处理
                return true
            }
            MotionEvent.ACTION_UP -> {
                toggle()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    // 切换状态
    fun toggle() {
        isOn = !isOn
    }

    // 圆动画
    private fun animateThumb(toOn: Boolean) {
        switchAnimator?.cancel()

        val target = if (toOn) 1f else 0f
        val animator = ValueAnimator.ofFloat(thumbPosition, target).apply {
            duration = 300 // 可调整动画时长
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                thumbPosition = it.animatedValue as Float
                invalidate() // 每帧刷新
            }
        }

        animator.start()
        switchAnimator = animator
    }

    // ==================== 监听器接口和方法 ====================

    // 监听器接口
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(switchView: IOSSwitch, isChecked: Boolean)
    }

    // 添加监听器
    fun addOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        // A listener added twice is stored twice and notified twice; remove drops only one
        // occurrence.
        listeners.add(listener)
    }

    // 移除监听器
    fun removeOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        listeners.remove(listener)
    }

    // 通知监听器
    private fun notifyListeners() {
        for (listener in listeners.toList()) {
            listener.onCheckedChanged(this, isOn)
        }
    }

    // 辅助方法：颜色计算
    private fun evaluateColor(startColor: Int, endColor: Int, fraction: Float): Int {
        // Each 8-bit channel is extracted by shifting and masking, then interpolated as
        // start+(end-start)*fraction, truncated toward zero. For example, start 200, end 101 and
        // fraction 0.3 give 200+(-29.7→-29)=171. Fraction 0 returns startColor unchanged.
        val startA = (startColor shr 24) and 0xff
        val startR = (startColor shr 16) and 0xff
        val startG = (startColor shr 8) and 0xff
        val startB = startColor and 0xff

        val endA = (endColor shr 24) and 0xff
        val endR = (endColor shr 16) and 0xff
        val endG = (endColor shr 8) and 0xff
        val endB = endColor and 0xff

        return ((startA + ((endA - startA) * fraction).toInt()) shl 24) or
                ((startR + ((endR - startR) * fraction).toInt()) shl 16) or
                ((startG + ((endG - startG) * fraction).toInt()) shl 8) or
                (startB + (fraction * (endB - startB)).toInt())
    }
}
