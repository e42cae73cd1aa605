/*
 * Runs one countdown for a task and passes each tick and the finish to every registered listener,
 * along with the task id and that listener's tag. Listeners are kept by tag, so registering again
 * with the same tag replaces the earlier one. The map is read on each tick, so listeners added
 * after start still get later ticks.
 */
package com.ts.bj.module.main.mine.task.utils

import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import io.rong.common.CountDownTimer
import kotlin.math.roundToInt

class TaskCountDownTimer(
    val mTaskId: String,
    val millisInFuture: Long
) {
    /**
     * Keyed by tag, and only setListener adds entries.
     */
    private var mutableMap = HashMap<String, TaskCountDownTimerListener>()
    private var mCountDownTimer: CountDownTimer? =
        object : CountDownTimer(millisInFuture, 1000L) {
            // Remaining seconds are rounded, not truncated: 2400 ms reports 2 and 2600 ms reports
            // 3.
            override fun onTick(millisUntilFinished: Long) {
                TSLog.e("onTick list listener count == ${mutableMap.size}")
                mutableMap.keys.forEach { key ->
                    mutableMap[key]?.onTick((millisUntilFinished / 1000f).roundToInt().toLong(), mTaskId, key)
                }

            }

            override fun onFinish() {
                TSLog.e("onFinish list listener count == ${mutableMap.size}")
                mutableMap.keys.forEach { key ->
                    mutableMap[key]?.onFinish(mTaskId, key)
                }
            }

        }


    fun start() {
        mCountDownTimer?.let {
            // The isStart check keeps repeated start calls from restarting a countdown already
            // running.
            if (it.isStart.not()) {
                it.start()
            }
        }
    }

    fun cancel() {
        mCountDownTimer?.cancel()
    }

    interface TaskCountDownTimerListener {
        fun onTick(untilFinished: Long, taskId: String, tag: String)
        fun onFinish(taskId: String, tag: String)
    }

    fun setListener(listener: TaskCountDownTimerListener?, tag: String = "") {
        // A null listener, or a tag that StringUtils.isSpace rejects, is ignored.
        if (listener != null && StringUtils.isSpace(tag).not()) {
            mutableMap[tag] = listener
        }
    }

}
