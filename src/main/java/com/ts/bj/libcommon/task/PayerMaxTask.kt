/*
 * Startup task that initializes SPRechargeService with the application instance and logs how long
 * that took in milliseconds.
 */
package com.ts.bj.libcommon.task

import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.utils.TSLog
import com.talnero.ift.recharge.entry.SPRechargeService
import org.jay.launchstarter.Task

class PayerMaxTask : Task() {
    private var startT: Long = 0

    override fun run() {
        startT = System.currentTimeMillis()

        SPRechargeService.init(BaseApplication.sInstance);
        TSLog.e("Displayed", "PayerMaxTask----初始化结束:=${System.currentTimeMillis() - startT}")
    }

}
