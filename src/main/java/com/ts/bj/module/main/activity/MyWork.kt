/*
 * Runs as a WorkManager job that logs, sends "nextWork" on the "liveDataBusFlowPool" bus key, and
 * reports success.
 */
package com.ts.bj.module.main.activity

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog

class MyWork(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    /**
     * 返回 值  Result 是结果
    Result.success() ； 执行成功 并返回结果
    Result.failure() ； 执行失败 并返回结果
    Result.retry() ；  设置下次重新执行任务条件 并返回结果
     */
    override fun doWork(): Result {

        TSLog.e("Work", "循环任务开始执行 ${this}")
        //通知执行下一次任务
        LiveDataBus.get().with("liveDataBusFlowPool").postValue("nextWork")
        return Result.success()
    }
}
