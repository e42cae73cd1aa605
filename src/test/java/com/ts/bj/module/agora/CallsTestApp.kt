package com.ts.bj.module.agora

import apiserver.ApiServer
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.task.NetTask

/**
 * The app's common Application (BaseApplication, with its start-up tasks and the IM's receive
 * listener) plus the router and the HTTP client, for the call and authentication tests. The API
 * server's replacement starts first, so the app's hosts point at it. (MyApplication itself is
 * still left out of the build.)
 */
class CallsTestApp : BaseApplication() {
    override fun onCreate() {
        server
        super.onCreate()
    }

    /** The analytics SDK, the router and the HTTP client, as MyApplication starts them. */
    override fun initContent() {
        initSensor()
        ARouter.init(this)
        NetTask().run()
    }

    companion object {
        val server: ApiServer by lazy { ApiServer.start() }

        /** NetHelper keeps its first client for the JVM: the next test class starts its own. */
        fun releaseNet() {
            NetHelper::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
        }
    }
}
