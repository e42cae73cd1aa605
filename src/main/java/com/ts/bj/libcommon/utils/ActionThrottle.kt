/*
 * Rate-limits repeated actions by wall-clock time: allow accepts a call only when intervalMs has
 * passed since the last accepted one, while allowWithWindow also caps accepted calls inside a
 * sliding window and then enforces a cooldown. Both methods update the same lastActionTime.
 */
package com.ts.bj.libcommon.utils

class ActionThrottle {
    private var lastActionTime: Long = 0
    private val timestamps = mutableListOf<Long>()

    fun allow(intervalMs: Long): Boolean {
        val now = System.currentTimeMillis()
        if (lastActionTime != 0L && now - lastActionTime < intervalMs) return false
        lastActionTime = now
        return true
    }
    fun allowWithWindow(intervalMs: Long, windowMs: Long, maxCount: Int, cooldownMs: Long): Boolean {
        val now = System.currentTimeMillis()
        if (lastActionTime != 0L && now - lastActionTime < intervalMs) {
            return false
        }
        timestamps.removeAll { now - it > windowMs }
        if (timestamps.size >= maxCount) {
            // With maxCount 3 and cooldownMs 5000, a fourth call is refused until 5000 ms after
            // the third accepted call; after that the window history is cleared and counting
            // restarts.
            if (now - timestamps.last() < cooldownMs) {
                return false
            } else {
                timestamps.clear()
            }
        }
        lastActionTime = now
        timestamps.add(now)
        return true
    }
}
