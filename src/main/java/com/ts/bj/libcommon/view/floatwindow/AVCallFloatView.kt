/*
 * The small window of a call that goes on while the app is in the background: it holds the
 * call's own small view, can be dragged around, and a tap asks the call screen back through the
 * LiveDataBus ("click_small_windows" for a video call, "click_small_windows_audio" for a voice
 * call, "click_small_windows_group" for a group call).
 */
package com.ts.bj.libcommon.view.floatwindow

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import com.ts.bj.libcommon.livedatas.LiveDataBus

class AVCallFloatView(context: Context) : FrameLayout(context) {

    var type = ""
    internal var windowParams: WindowManager.LayoutParams? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    /** "video", "audio", or none for a group call. */
    @JvmName("setTypeCall")
    fun setType(type: String) {
        this.type = type
    }

    private fun clickKey(): String = when (type) {
        "video" -> "click_small_windows"
        "audio" -> "click_small_windows_audio"
        else -> "click_small_windows_group"
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val params = windowParams ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = params.x
                startY = params.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true
                    params.x = startX + dx.toInt()
                    params.y = startY + dy.toInt()
                    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this, params)
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) {
                LiveDataBus.get().with(clickKey()).postValue(true)
            }
        }
        return true
    }
}
