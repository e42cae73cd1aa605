/*
 * Follows the route "/liveauthen/check" by catching the intent ARouter starts on the application,
 * then builds the result screen from that same intent so its "check" and "content" extras reach
 * it.
 */
package com.ts.bj.module.liveauthen

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.activity.LiveCheckResultActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The verification result screen, opened by its route with a failed check and the reason,
 * shows the reason, and its button starts the authentication over.
 */
@RunWith(RobolectricTestRunner::class)
class VerificationResultTest {
    @Test
    fun aFailedCheckShowsItsReasonAndStartsTheAuthenticationOver() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/liveauthen/check").withString("check", "4")
            .withString("content", "The face does not match the photos").navigation()
        // With no activity to start from, the route's start is recorded on the application's
        // shadow.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LiveCheckResultActivity::class.java.name, intent.component!!.className)

        // setup runs the screen through create, start and resume before the label is read.
        val screen = Robolectric.buildActivity(LiveCheckResultActivity::class.java, intent).setup().get()
        val reason = screen.findViewById<TextView>(R.id.tv_check_fail)
        assertEquals(View.VISIBLE, reason.visibility)
        assertEquals("The face does not match the photos", reason.text.toString())
        screen.findViewById<View>(R.id.btn_next_tong).performClick()
        // The retry is started from the result screen, so it is read from that activity's shadow.
        assertEquals(LiveAucthenActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
