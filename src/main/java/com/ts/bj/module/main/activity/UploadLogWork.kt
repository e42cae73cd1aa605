/*
 * A WorkManager task that does no uploading itself. It posts true on the
 * "liveDataBusUploadLogWork" LiveDataBus channel so an observer starts the log upload, then
 * reports success at once.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.TSLog

class UploadLogWork : Worker {

     val context: Context
    constructor(context: Context,workerParameters: WorkerParameters) : super(context, workerParameters) {
        this.context=context
    }

    override fun doWork(): Result {
        TSLog.e("UploadLogWork","上传日志任务开始执行")
        LiveDataBus.get().with("liveDataBusUploadLogWork").postValue(true)
        return Result.success()
    }
}
