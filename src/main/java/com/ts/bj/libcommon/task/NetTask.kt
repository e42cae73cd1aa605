/*
 * Main-thread startup task that initializes NetHelper with the host from EnvManager,
 * ParamInterceptor for requests and a Gson converter for responses; unlike the other tasks shown,
 * it logs no timing.
 */
package com.ts.bj.libcommon.task

import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.net.converter.GsonConverterFactory
import com.ts.bj.libcommon.net.interceptor.ParamInterceptor
import org.jay.launchstarter.Task

class NetTask : Task() {

    override fun run() {

        // 默认使用 Gson 友好的 Converter
        NetHelper.init(
            "${EnvManager.instances.host}",
            ParamInterceptor(),
            GsonConverterFactory.create()
        )

    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
