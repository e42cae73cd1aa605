/*
 * Drives one incoming video call on the host's side. The test saves the host's token, connects her
 * IM and registers a receiver that collects every message reaching the caller. It then has the
 * server place the call while an app screen is in front, and picks the MatchWaitingActivity intent
 * out of the started activities. Finally it opens that screen with the intent, taps refuse and
 * waits until a command with connType "2" reaches the caller.
 */
package com.ts.bj.module.agora

import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.CustomCMDMessage
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.agora.ui.activity.MatchWaitingActivity
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A user's video call invite reaches the host through the IM while a screen of the app is in
 * front; the app opens MatchWaitingActivity for it, and the host's refusal goes to /agora/conn,
 * whose answer reaches the caller as the refusal command.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    @After
    fun reset() {
        // JUnit runs this even when the test fails, so the next test starts with the IM server
        // reset.
        ImServer.reset()
    }

    @Test
    fun anInviteOpensTheWaitingScreenAndTheRefusalReachesTheCaller() {
        val api = AppDriver.server.api
        val host = api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = api.addUser("Bob", "1", 600)
        // Saved before anything calls the API, so the app's requests from here on carry the host's
        // token.
        SaveSystemUtil.saveToken(api.tokenFor(host))
        var connected = false
        // The connect answers through its callback; the flag it sets is what waitFor polls below.
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
        val atCaller = mutableListOf<Message>()
        // Registered before the call is placed, so no message sent to the caller can arrive
        // unrecorded.
        ImServer.setReceiver(user.uid) { atCaller.add(it) }

        // Puts an app screen in front before the invite arrives, so the invite is handled with the
        // app in the foreground.
        Robolectric.buildActivity(LiveAucthenCodeActivity::class.java).setup()
        api.call(user, host, "1")
        val app = RuntimeEnvironment.getApplication()
        var waiting: android.content.Intent? = null
        waitFor("the waiting screen") {
            // Each poll drains the started-activity queue until it finds the waiting screen.
            // generateSequence stops at the first null, so other started activities are consumed
            // and skipped.
            generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == MatchWaitingActivity::class.java.name }
                ?.let { waiting = it }
            waiting != null
        }
        // The waiting screen must name the caller by uid and carry type "to", the called side.
        assertEquals(user.uid, waiting!!.getStringExtra("uid"))
        assertEquals("to", waiting!!.getStringExtra("type"))

        // The captured intent is only recorded, so the screen is built from it here.
        val screen = Robolectric.buildActivity(MatchWaitingActivity::class.java, waiting).setup().get()
        screen.findViewById<android.view.View>(R.id.iv_to_refuse_call).performClick()
        waitFor("the refusal at the caller") {
            // Only custom commands are parsed; any other message content gives null and never
            // matches.
            atCaller.any { (it.content as? CustomCMDMessage)?.content?.let { c -> JSONObject(c).optString("connType") } == "2" }
        }
        // The refusal must also close the waiting screen.
        assertTrue(screen.isFinishing)
    }
}
