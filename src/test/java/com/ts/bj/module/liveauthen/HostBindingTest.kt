/*
 * Drives the invite-code screen and the phone-bind screen under Robolectric against the in-process
 * server, with the host signed in and permissions granted before the route is followed. Each
 * screen's start intent is taken by waitForStart and handed to start or buildActivity, so the
 * screen runs with the extras the route or the previous screen put in. The success test passes the
 * inviter's code, then the area code, phone and texted code, and ends on the steps screen. The
 * second test checks that the code screen refuses an empty code with a toast and an unknown one
 * through the server.
 */
package com.ts.bj.module.liveauthen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import com.ts.bj.module.liveauthen.activity.LiveBindPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The host binding, opened by its route: the inviting host's code binds her to the inviter,
 * the code texted to her phone binds the phone, and the certification steps open with it. An
 * empty or unknown code keeps her on the code screen.
 */
@RunWith(RobolectricTestRunner::class)
class HostBindingTest {
    /**
     * Depth-first search over the children in order, returning the first EditText found or null
     * when the subtree has none; it finds the input inside phone_code by its type rather than by
     * an id.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theInviteCodeAndTheTextedCodeBindTheHostAndOpenTheSteps() {
        val inviter = server.api.addUser("Bea", "2", 0).apply { host = true }
        val host = server.api.addUser("Ivy", "2", 0).apply { this.host = true }
        signIn(host)
        grantPermissions()
        // Navigation only queues the activity start; waitForStart below picks up that intent so
        // the code screen gets the route's extras.
        ARouter.getInstance().build("/liveauthen/authencode").navigation()
        val code = start(LiveAucthenCodeActivity::class.java, waitForStart(LiveAucthenCodeActivity::class.java))
        code.findViewById<EditText>(R.id.ed_code).setText(inviter.inviteCode)
        click(code, R.id.tv_next)

        // Built with Robolectric directly rather than start so the controller is kept, to be
        // driven through pause, stop and destroy at the end.
        val bindScreen = Robolectric.buildActivity(LiveBindPhoneActivity::class.java, waitForStart(LiveBindPhoneActivity::class.java)).setup()
        val bind = bindScreen.get()
        // Read only once the bind screen has started, that is after the server has accepted the
        // invite code.
        assertEquals(inviter.uid, host.invitedBy)
        // the code the label shows, the first of the area list, is the one the text goes to
        val label = bind.findViewById<TextView>(R.id.country_code)
        // The label holds "+" until the area list arrives, so waiting for any other text waits for
        // the list.
        waitFor("the area code") { label.text.toString() != "+" }
        assertEquals("60", label.text.toString())
        bind.findViewById<EditText>(R.id.ed_phone).setText("0123456789")
        click(bind, R.id.btn_next_phone)
        waitFor("the code step") { bind.findViewById<View>(R.id.phone_code) != null }
        val sms = server.api.smsOutbox.last()
        // The text is the area code joined to the number ("60" + "0123456789"), then a space and
        // the code; sms is the assertion message so a failure shows the whole text.
        assertTrue(sms, sms.startsWith("600123456789 "))
        // The code is the text's last space-separated token.
        firstEditText(bind.findViewById(R.id.phone_code))!!.setText(sms.substringAfterLast(' '))
        click(bind, R.id.btn_again_phone)

        val steps = waitForStart(LiveAucthenActivity::class.java)
        // The number handed on has the area code prefixed with no plus sign or separator, matching
        // what the server stored for her.
        assertEquals("600123456789", steps.getStringExtra("mobile"))
        assertEquals("600123456789", host.phone)
        // the finished bind screen goes, as the system destroys it; the code's countdown ticks no more
        assertTrue(bind.isFinishing)
        bindScreen.pause().stop().destroy()
        // Idling two seconds of looper time after destroy runs whatever the countdown had
        // scheduled, against a screen that is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun anEmptyOrUnknownCodeKeepsTheHostOnTheCodeScreen() {
        signIn(server.api.addUser("Ivy", "2", 0).apply { host = true })
        // No route here: the screen is started with no intent extras.
        val code = start(LiveAucthenCodeActivity::class.java)
        click(code, R.id.tv_next)
        // An empty code is turned away with this toast before anything is sent.
        assertEquals(code.getString(R.string.please_input_invite_code), ShadowToast.getTextOfLatestToast())

        code.findViewById<EditText>(R.id.ed_code).setText("NOPE")
        click(code, R.id.tv_next)
        // The button is disabled while the server check is outstanding; it is enabled again when
        // the refusal comes back, and the screen stays open.
        assertTrue(!code.findViewById<View>(R.id.tv_next).isEnabled)
        waitFor("the refusal") { code.findViewById<View>(R.id.tv_next).isEnabled }
        assertTrue(!code.isFinishing)
    }
}
