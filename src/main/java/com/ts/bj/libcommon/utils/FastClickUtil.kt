/*
 * Debounces taps by storing the view id and time of the last accepted tap in process-wide fields
 * that all three checks share. A tap is refused only when it hits the same view id inside the
 * window. Every accepted tap overwrites the stored id and time.
 */
package com.ts.bj.libcommon.utils

import android.view.View

class FastClickUtil private constructor() {
    companion object {
        private var lastClickTime: Long = 0
        private var lastClickViewId = 0

        fun notFastClick(view: View): Boolean {
            // 防止方法在1s内被多次点击
            if (view.id == lastClickViewId && System.currentTimeMillis() - lastClickTime <= 1000) {
                TSLog.e("$lastClickViewId 1s内被多次点击")
                return false
            }
            lastClickViewId = view.id
            lastClickTime = System.currentTimeMillis()
            return true
        }

        fun notFastClick(view: View, interval: Int): Boolean {
            // 防止方法在interval秒内被多次点击
            if (view.id == lastClickViewId && System.currentTimeMillis() - lastClickTime <= interval * 1000) {
                TSLog.e("$lastClickViewId ${interval}秒内被多次点击")
                return false
            }
            lastClickViewId = view.id
            lastClickTime = System.currentTimeMillis()
            return true
        }

        fun notFastClickMS(view: View, interval: Int): Boolean {
            // 防止方法在interval毫秒内被多次点击
            if (view.id == lastClickViewId && System.currentTimeMillis() - lastClickTime <= interval) {
                TSLog.e("$lastClickViewId ${interval}毫秒内被多次点击")
                return false
            }
            lastClickViewId = view.id
            lastClickTime = System.currentTimeMillis()
            return true
        }
    }
}
