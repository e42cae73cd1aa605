package com.ts.bj.module.main.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.RecommSayHiAdapter
import com.ts.bj.module.main.dialog.RecommSayHiDialog
import com.ts.bj.module.main.dialog.SayHiRecommDialog
import io.rong.imlib.ImServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The ListRandomWork worker and the greeting list (/list/start): main reaches them once the host cancels
 * an optional update (UpdateDialogFragment's detach, liveDataBusUpdateCancel). A forced update's
 * dialog keeps its version through a recreation.
 */
@RunWith(RobolectricTestRunner::class)
// androidx.work instrumented: WorkManager then reads the clock that the main looper's delays run on
@Config(instrumentedPackages = ["androidx.work"])
class UpdateCancelTest {
    @Test
    fun cancellingAnOptionalUpdateShowsUsersToGreetAndStartsTheRandomGreetings() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager()
        LiveDataBus.get().clearAll()
        val bob = server.api.addUser("Bob", "2", 0)
        val carl = server.api.addUser("Carl", "2", 0)
        // the recommendations are the male accounts' (MainActivity.recommendRequest)
        AppDriver.signIn(server.api.addUser("Leo", "1", 0).apply { host = true })
        val release = server.api.release.clone()
        server.api.release[0] = (AppUtils.getAppVersionCode().toLong() + 1).toString()
        server.api.release[4] = "1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val cancel = { ShadowDialog.getLatestDialog()?.findViewById<View>(com.ts.bj.libcommon.R.id.cancel_btn) }
            waitFor("the update dialog") { cancel()?.isShown == true }
            cancel()!!.performClick()
            waitFor("the greeting list") { (ShadowDialog.getLatestDialog() as? SayHiRecommDialog)?.isShowing == true }
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recy_sayhi)
            assertEquals(listOf(carl.uid, bob.uid), (list.adapter as RecommSayHiAdapter).getData().map { it.uid }.take(2))

            // a minute later ListRandomWork asks /list/random, and the newest user not yet greeted is offered
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            assertEquals(carl.uid, waitForStart(RecommSayHiDialog::class.java).getStringExtra("uid"))
        } finally {
            System.arraycopy(release, 0, server.api.release, 0, release.size)
            main.pause().stop().destroy()
            ImServer.reset()
        }
    }

    @Test
    fun aForcedUpdateStillShowsItsVersionWhenMainIsRecreated() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager()
        AppDriver.signIn(server.api.addUser("Lou", "1", 0).apply { host = true })
        val release = server.api.release.clone()
        server.api.release[0] = (AppUtils.getAppVersionCode().toLong() + 1).toString()
        server.api.release[1] = "9.9.9"
        server.api.release[4] = "2"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // the first update dialog: after a recreation, the one the system restored (main checks again)
            val version = { (main.get().supportFragmentManager.fragments.firstOrNull { it.tag == "update" } as? DialogFragment)
                ?.dialog?.findViewById<TextView>(com.ts.bj.libcommon.R.id.new_version)?.text?.toString() }
            waitFor("the update dialog") { version() == "9.9.9" }
            // a rotation recreates main, and the system recreates the dialog with it
            main.recreate()
            assertEquals("9.9.9", version())
        } finally {
            System.arraycopy(release, 0, server.api.release, 0, release.size)
            main.pause().stop().destroy()
            ImServer.reset()
        }
    }
}
