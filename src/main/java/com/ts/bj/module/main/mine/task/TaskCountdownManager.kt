/*
 * Keeps countdown timers by string key so that different callers can reuse the same timer.
 * clearAll cancels every timer and then empties the map.
 */
package com.ts.bj.module.main.mine.task

import com.ts.bj.module.main.mine.task.utils.TaskCountDownTimer

/**
 * 倒计时管理类
 */
class TaskCountdownManager {

    companion object{
        val instances : TaskCountdownManager by lazy{
            TaskCountdownManager()
        }

        /**
         * The map sits in the companion object, so every TaskCountdownManager instance shares one
         * registry, not only the lazy instances.
         */
        private val countdownMap = mutableMapOf<String, TaskCountDownTimer>()
    }

    // 检查给定key是否已存在
    fun containsKey(key: String?): Boolean {
        // A null key always returns false, because put only stores non-null keys.
        return countdownMap.containsKey(key)
    }

    // 根据key获取关联的CountdownTimer
    fun getTimerForKey(key: String?): TaskCountDownTimer? {
        return countdownMap[key]
    }

    // 添加新的键值对到Map中
    fun put(key: String, timer: TaskCountDownTimer) {
        // Putting a key again replaces the old timer without cancelling it.
        countdownMap[key] = timer
    }

    // 可能需要在某些情况下清理资源，比如取消所有计时器
    fun clearAll() {
        countdownMap.values.forEach { it.cancel() } // 取消所有计时器
        countdownMap.clear() // 清空Map
    }
}
