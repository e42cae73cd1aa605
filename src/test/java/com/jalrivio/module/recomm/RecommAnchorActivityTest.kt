package com.jalrivio.module.recomm

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * F2: the hosts recommended to a new user (/list/interest) pop up, then open in the video pager,
 * whose hi greets the host shown and turns to the chat and call buttons.
 */
@RunWith(RobolectricTestRunner::class)
class RecommAnchorActivityTest {
    @Test
    fun aHiFromThePagerGreetsTheRecommendedHost() {
        val ana = server.api.addUser("Ana", "2", 0).apply { host = true; birthday = 631152000000 }
        val bob = server.api.addUser("Bob", "1", 500)
        signIn(bob)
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
    }
}
