package com.ts.bj.module.main.detail

import android.widget.TextView
import apiserver.Api
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.agora.ui.activity.MatchWaitingActivity
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.dialog.RecommSayHiDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The say-hi call a user gets from /list/random (`/main/sayhi`, opened as MainActivity opens it):
 * accepted, it rings the host; a user without the diamonds for a call is sent to the recharge sheet.
 */
@RunWith(RobolectricTestRunner::class)
class RecommSayHiDialogTest {
    /** A host and a user with these diamonds; the user accepts the say-hi call the server offers him. */
    private fun accept(diamonds: Long): Api.User {
        val ana = server.api.addUser("Ana", "2", 0).apply { host = true }
        signIn(server.api.addUser("Bob", "1", diamonds))
        grantPermissions()
        SaveSystemUtil.saveVideoCall() // the warning before the first call was seen
        val offer = ApiManager.api.getListRandom().blockingFirst().res
        assertEquals(ana.uid, offer.uid)
        ARouter.getInstance().build("/main/sayhi")
            .withString("uid", offer.uid).withString("avatar", offer.avatar)
            .withString("nickname", offer.nickname).withString("gender", offer.gender)
            .withString("age", offer.age).withString("identify", offer.identify)
            .withString("distance", offer.distance).withString("online", offer.online)
            .withString("city", offer.city).navigation()
        val call = start(RecommSayHiDialog::class.java, waitForStart(RecommSayHiDialog::class.java))
        assertEquals("Ana", call.findViewById<TextView>(R.id.tv_recome_name_random).text.toString())
        click(call, R.id.tv_accept)
        return ana
    }

    @Test
    fun acceptingRingsTheHost() {
        val ana = accept(500)
        assertEquals(ana.uid, waitForStart(MatchWaitingActivity::class.java).getStringExtra("uid"))
    }

    @Test
    fun withoutDiamondsTheUserIsSentToRecharge() {
        accept(0)
        waitForStart(VideoChargeDialog::class.java)
    }
}
