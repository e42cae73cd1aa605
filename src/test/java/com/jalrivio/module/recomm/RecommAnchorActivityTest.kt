package com.jalrivio.module.recomm

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.agora.ui.activity.MatchWaitingActivity
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The hosts recommended to a new user (/list/interest) pop up, then open in the video pager,
 * whose hi greets the host shown and turns to the chat and call buttons; the call rings her, or
 * sends a user without the diamonds for it to recharge.
 */
@RunWith(RobolectricTestRunner::class)
class RecommAnchorActivityTest {
    private val ana: Api.User = server.api.addUser("Ana", "2", 0).apply { host = true; birthday = 631152000000 }

    /** A user with these diamonds greets the host the pager shows him first. */
    private fun greet(diamonds: Long): RecommAnchorActivity {
        val bob = server.api.addUser("Bob", "1", diamonds)
        signIn(bob)
        grantPermissions()
        SaveSystemUtil.saveVideoCall() // the warning before the first call was seen
        val received = mutableListOf<Message>()
        ImServer.setReceiver(ana.uid) { received.add(it) }
        val recommended = ApiManager.api.getRecommList().blockingFirst()
        assertEquals(ana.uid, recommended.res[0].uid)

        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        RecommAuthorDialog(home, recommended).show()
        val pager = start(RecommAnchorActivity::class.java, waitForStart(RecommAnchorActivity::class.java))
        click(pager, R.id.iv_love)
        waitFor("the chat button") { pager.findViewById<View>(R.id.btn_chat).visibility == View.VISIBLE }
        waitFor("the hi") { received.isNotEmpty() }
        assertEquals(bob.uid, received[0].senderUserId)
        return pager
    }

    @Test
    fun aHiFromThePagerGreetsTheHostAndTheCallRingsHer() {
        click(greet(500), R.id.tv_start_video)
        assertEquals(ana.uid, waitForStart(MatchWaitingActivity::class.java).getStringExtra("uid"))
    }

    @Test
    fun withoutDiamondsTheCallSendsTheUserToRecharge() {
        click(greet(0), R.id.tv_start_video)
        waitForStart(VideoChargeDialog::class.java)
    }
}
