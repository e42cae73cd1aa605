/*
 * Startup task that registers the app's LoadingCallback with LoadSir's global builder and makes
 * SuccessCallback the default, so screens registered later start out showing their content; it
 * then logs the elapsed milliseconds.
 */
package com.ts.bj.libcommon.task

import com.kingja.loadsir.callback.SuccessCallback
import com.kingja.loadsir.core.LoadSir
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.widget.loadcallback.LoadingCallback
import org.jay.launchstarter.Task

class LoadSirTask : Task() {
    private var startT: Long = 0

    override fun run() {
        startT = System.currentTimeMillis()

        LoadSir.beginBuilder()
            .addCallback(LoadingCallback())
            .setDefaultCallback(SuccessCallback::class.java)
            .commit()
        TSLog.e("Displayed", "LoadSirTask----初始化结束:=${System.currentTimeMillis() - startT}")
    }

}
