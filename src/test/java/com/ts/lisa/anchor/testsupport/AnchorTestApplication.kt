/*
 * Test support: the Application of the tests while MyApplication is still left out of the build.
 * It is the app's own BaseApplication (sInstance, the activity lifecycle callbacks, the MMKV,
 * LoadSir, IM ... start-up tasks) with the steps of MyApplication.initContent that the jobs under
 * test need: the analytics SDK (every request sends its anonymous id), ARouter.init and the NetTask
 * that builds the app's Retrofit with its ParamInterceptor and converter. NetHelper keeps its
 * Retrofit in a static that outlives a test class in Robolectric's sandbox, so it is cleared first
 * and every test runs on the app's own.
 */
package com.ts.lisa.anchor.testsupport

import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.task.NetTask
import org.robolectric.util.ReflectionHelpers

class AnchorTestApplication : BaseApplication() {
    override fun initContent() {
        initSensor()
        ARouter.init(this)
        ReflectionHelpers.setField(NetHelper, "retrofit", null)
        NetTask().run()
    }
}
