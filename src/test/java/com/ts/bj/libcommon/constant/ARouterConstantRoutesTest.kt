package com.ts.bj.libcommon.constant

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.module.fu.FaceBeautyActivity
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import com.ts.bj.module.liveauthen.activity.LiveCheckResultActivity
import com.ts.lisa.anchor.testsupport.AnchorTestApplication
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The ARouter paths of each group in the build, navigated by their callers with ARouter initialised
 * as the app does: the screen that carries the path starts and its injected fields hold the
 * caller's extras.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AnchorTestApplication::class)
class ARouterConstantRoutesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun eachGroupsPathOpensItsScreenWithTheCallersExtras() {
        // /liveauthen/check: a host whose certification is in review (3) meets error 2058; the
        // dialog's OK routes her to the result screen with the state and the reviewer's remark.
        AccountManager.instances.accountInfo = Gson().fromJson(
            """{"uid":"100","nickname":"Ana","verification":3,"virification":"Photo unclear"}""",
            AccountInfo::class.java)
        Robolectric.buildActivity(LiveAucthenCodeActivity::class.java).setup()
        RequestErrorCodeManager.instances.post(2058, "Certify first")
        TestApi.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LiveCheckResultActivity::class.java.name, intent.component!!.className)
        val result = Robolectric.buildActivity(LiveCheckResultActivity::class.java, intent).setup().get()
        assertEquals("3", result.check)
        assertEquals("Photo unclear", result.content)

        // /face/beauty: the Mine row "face" navigates with no extras.
        ARouter.getInstance().build(ARouterConstant.FACE_BEAUTY).navigation()
        assertEquals(FaceBeautyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
