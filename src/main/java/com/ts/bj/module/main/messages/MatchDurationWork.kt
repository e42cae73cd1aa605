/*
 * Runs when the scheduled match time is up. It posts "stop" on the matching-finish bus channel and
 * always reports success, so the actual stop is left to whatever observes that channel.
 */
package com.ts.bj.module.main.messages

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ts.bj.libcommon.livedatas.LiveDataBus

/*
 * 匹配计时结束后通知停止匹配
 * */
class MatchDurationWork(val context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        LiveDataBus.get().with("liveDataBusMatchingFinish").postValue("stop")
        return Result.success()
    }

}
