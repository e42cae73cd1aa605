/*
 * Launch task that registers a handler for error code 2031 with RequestErrorCodeManager. The
 * handler opens the "/main/charge" route through ARouter.
 */
package com.jalrivio.anchor.module.anchor.task

import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.module.main.activity.ChargeActivity
import org.jay.launchstarter.Task

class RequestErrorTask : Task() {
    override fun run() {
        RequestErrorCodeManager.instances.addCodeOption(2031){
            val lifecycle= BaseApplication.sInstance.lifecycleCallbacks
            // The current-activity check stops a repeated 2031 error from opening the charge route
            // while ChargeActivity is already on top.
            if (lifecycle.current() !is ChargeActivity){
                ARouter.getInstance().build("/main/charge").navigation()
            }
        }
    }
}
