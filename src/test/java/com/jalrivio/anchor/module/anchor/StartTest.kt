package com.jalrivio.anchor.module.anchor

import android.content.Intent
import android.net.Uri
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.activity.ChargeActivity
import com.ts.bj.module.main.activity.MainActivity
import com.ts.live.anchor.login.AnchorLoginActivity
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The app's start (A1: MyApplication's RequestErrorTask) and the global handling of error codes (A6),
 * against the API server's replacement and the IM replacement.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun signedOut() {
        AppDriver.grantPermissions()
        AccountManager.instances.logout()
    }

    @Test
    fun errorCodesOpenTheRechargeScreenOrTellTheHost() {
        val screen = start(AnchorLoginActivity::class.java)
        // 2031 (balance too low) is handled by the start's RequestErrorTask
        RequestErrorCodeManager.instances.post(2031, "balance")
        waitForStart(ChargeActivity::class.java)
        RequestErrorCodeManager.instances.post(2057, "certify first")
        waitFor("the 2057 toast") { ShadowToast.getTextOfLatestToast() == "certify first" }
        // with an API path the error stays quiet
        RequestErrorCodeManager.instances.post(2057, "quiet", "/list/l")
        RequestErrorCodeManager.instances.post(401, "expired")
        waitFor("the 401 toast") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.invalid_status) }
        waitForStart(AnchorLoginActivity::class.java)
    }
}
