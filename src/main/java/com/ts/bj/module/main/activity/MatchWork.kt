/*
 * Background job that, on each run, posts "nextWork" to the LiveDataBus channel
 * "liveDataBusMatchHeart" and returns success. It uses postValue because doWork runs off the main
 * thread.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog

class MatchWork(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        TSLog.e("MatchWork", "闪电速配心跳任务开始执行 " + this)
        LiveDataBus.get().with("liveDataBusMatchHeart").postValue("nextWork")
        return Result.success()
    }
}
