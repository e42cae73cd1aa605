/*
 * Each test builds Hana as a host and Bob as a user on the shared API server's replacement, signs
 * Hana in and opens Bob's profile page, then checks the page's view against what the server or the
 * IM recorded. Bob's IM receiver is registered when the test instance is built, so every message
 * sent to him is collected before any step runs. JUnit builds a new instance for each test method,
 * so each test gets its own users and its own receiver list.
 */
package com.ts.bj.module.main.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.R
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Another user's profile page and its actions: the page shows the user from the server; its follow
 * button follows him there, and its hi reaches him through the IM and turns to the chat and call
 * buttons, unless he blocked the host.
 */
@RunWith(RobolectricTestRunner::class)
class MainDetailPageActivityTest {
    private val hana: Api.User = server.api.addUser("Hana", "2", 0).apply { host = true }
    private val bob: Api.User = server.api.addUser("Bob", "1", 500)
    /**
     * Messages the IM delivers to Bob's uid go into this list, which the hi tests read to see
     * whether anything reached him.
     */
    private val received = mutableListOf<Message>().also { got -> ImServer.setReceiver(bob.uid) { got.add(it) } }

    /**
     * Signs Hana in before starting the page, so the page loads Bob's uid with her session.
     */
    private fun openBob(): MainDetailPageActivity {
        signIn(hana)
        val page = start(MainDetailPageActivity::class.java, Intent().putExtra("uid", bob.uid))
        // The username only reads "Bob" once the page has received his details from the server.
        waitFor("the profile") { page.findViewById<TextView>(R.id.username).text.toString() == "Bob" }
        return page
    }

    @Test
    fun followIsKeptByTheServer() {
        val page = openBob()
        // Before the click the follow label shows R.string.fellow, the not-yet-followed text.
        assertEquals(page.getString(R.string.fellow), page.findViewById<TextView>(R.id.tv_follow).text.toString())
        click(page, R.id.iv_follow)
        waitFor("the follow") { page.findViewById<TextView>(R.id.tv_follow).text.toString() == page.getString(R.string.followed) }
        // Reading is_follow back through the API shows that the follow was stored on the server,
        // not only shown in the label.
        assertEquals("1", ApiManager.api.userDetail(bob.uid).blockingFirst().is_follow)
    }

    @Test
    fun aHiReachesTheUserAndTurnsToChatAndCall() {
        val page = openBob()
        click(page, R.id.sayHiTv)
        waitFor("the hi") { received.isNotEmpty() }
        // The first message Bob received comes from Hana's uid, which proves the hi went through
        // the IM.
        assertEquals(hana.uid, received[0].senderUserId)
        waitFor("the chat and call buttons") { page.findViewById<View>(R.id.video).visibility == View.VISIBLE }
    }

    @Test
    fun noHiToAUserWhoBlockedTheHost() {
        // Saving Bob's token makes the next API call act as Bob, so setBlock records Bob blocking
        // Hana; openBob then signs Hana in.
        SaveSystemUtil.saveToken(server.api.tokenFor(bob))
        ApiManager.api.setBlock(hana.uid, "1").blockingFirst()
        val page = openBob()
        // The page warns about the block as soon as it opens.
        waitFor("the block notice") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.main_you_yet_block) }
        click(page, R.id.sayHiTv)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.main_block_send_two_male) }
        // After the refused hi, nothing reached Bob's receiver.
        assertTrue(received.isEmpty())
    }
}
