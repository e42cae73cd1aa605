/*
 * Runs as a WorkManager job that logs a line and posts true on the liveDataBusListRandom key, so
 * that observers of that key react.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog

class ListRandomWork(val context: Context, workerParameters: WorkerParameters): Worker(context, workerParameters) {

    override fun doWork(): Result {
        TSLog.e("ListRandomWork","循环任务开始执行")
        LiveDataBus.get().with("liveDataBusListRandom").postValue(true)
        // Always reports success, so WorkManager never retries this run.
        return Result.success()
    }

}
