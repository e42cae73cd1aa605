/*
 * Startup task that initializes AppUtils with the application instance and logs how many
 * milliseconds that call took.
 */
package com.ts.bj.libcommon.task

import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.Task

class AppUtilsTask : Task() {
    private var startT: Long = 0

    override fun run() {

        startT = System.currentTimeMillis()

        AppUtils.init(BaseApplication.sInstance)
        TSLog.e("Displayed", "AppUtilsTask----初始化结束:=${System.currentTimeMillis() - startT}")
    }

}
