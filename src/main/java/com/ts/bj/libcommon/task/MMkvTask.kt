/*
 * Main-thread startup task that initializes MMKV with an "mmkv" directory under the app's internal
 * files directory and logs the time taken; MMKV requires this before any instance is opened.
 */
package com.ts.bj.libcommon.task

import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.Task

class MMkvTask : Task() {
    private var startT: Long = 0

    override fun run() {
        startT = System.currentTimeMillis()
        //初始化MMKV
        MMKV.initialize(BaseApplication.sInstance.filesDir.absolutePath+ "/mmkv")
        TSLog.e("Displayed", "MMkvTask----初始化结束:=${System.currentTimeMillis() - startT}")
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
