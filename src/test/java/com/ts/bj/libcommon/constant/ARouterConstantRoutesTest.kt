package com.ts.bj.libcommon.constant

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.module.earning.income.MyIncomeActivity
import com.jalrivio.module.friends.FriendsFragment
import com.jalrivio.module.fu.FaceBeautyActivity
import com.jalrivio.module.greet.list.ActivityAutoGreetingList
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.module.agora.ui.activity.GroupWaitingActivity
import com.ts.bj.module.agora.ui.activity.MatchWaitingActivity
import com.ts.bj.module.invite.AnchorInviteActivity
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import com.ts.bj.module.liveauthen.activity.LiveCheckResultActivity
import com.ts.bj.module.main.detail.MainDetailPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The ARouter paths of each group in the build, navigated by their callers with ARouter initialised
 * as the app does: the screen that carries the path is started, and its injected fields hold the
 * caller's extras (injected as BaseActivity.onCreate does, without running the call screens).
 */
@RunWith(RobolectricTestRunner::class)
class ARouterConstantRoutesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun started(screen: Class<out Activity>): Intent =
        shadowOf(app).nextStartedActivity.also { assertEquals(screen.name, it.component!!.className) }

    private fun <T : Activity> injected(screen: Class<T>): T =
        Robolectric.buildActivity(screen, started(screen)).get().also { ARouter.getInstance().inject(it) }

    @Test
    fun eachGroupsPathOpensItsScreenWithTheCallersExtras() {
        AccountManager.instances.accountInfo = Gson().fromJson(
            """{"uid":"100","nickname":"Ana","verification":3,"virification":"Photo unclear"}""",
            AccountInfo::class.java)
        val host = Robolectric.buildActivity(LiveAucthenCodeActivity::class.java).setup().get()

        // /video/waiting: a call invite that came through the IM
        host.skipMatchWaiting("tok", "200_300", "77", "2", "Bo", avatar = "a.png", age = "24", gender = "1")
        with(injected(MatchWaitingActivity::class.java)) {
            assertEquals(listOf("200", "to", "200_300", "tok", "77", "2", "a.png", "Bo", "24", "1"),
                listOf(matchUid, type, channelName, agoraToken, videoId, method, userbg, username, age, gender))
        }
        // /group/wait/audio: a group voice invite
        host.skipGroupWaiting("gtok", "g_9", "78", "2", "Friends", "g.png")
        with(injected(GroupWaitingActivity::class.java)) {
            assertEquals(listOf("to", "gtok", "78", "g_9", "Friends", "g.png"),
                listOf(type, agoraToken, videoId, channelName, groupName, groupAvatar))
        }
        // /liveauthen/check: error 2058 for a host whose certification is in review (3); the
        // dialog's OK routes her to the result screen with the state and the reviewer's remark
        RequestErrorCodeManager.instances.post(2058, "Certify first")
        AppDriver.waitFor("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.okBtn).performClick()
        val result = Robolectric.buildActivity(LiveCheckResultActivity::class.java,
            started(LiveCheckResultActivity::class.java)).setup().get()
        assertEquals("3", result.check)
        assertEquals("Photo unclear", result.content)

        // /main/detail: a conversation's avatar
        ARouter.getInstance().build("/main/detail").withString("uid", "200").navigation()
        assertEquals("200", started(MainDetailPageActivity::class.java).getStringExtra("uid"))
        // the Mine rows and the task jumps, which carry no extras
        for ((path, screen) in listOf(ARouterConstant.FACE_BEAUTY to FaceBeautyActivity::class.java,
                "/earning/income" to MyIncomeActivity::class.java, "/invite/anchorinvite" to AnchorInviteActivity::class.java,
                "/greet/list" to ActivityAutoGreetingList::class.java)) {
            ARouter.getInstance().build(path).navigation()
            started(screen)
        }
        // the messages tab's second page is a fragment route
        assertTrue(ARouter.getInstance().build("/friend/friends/fragment").navigation(host) is FriendsFragment)
    }
}
