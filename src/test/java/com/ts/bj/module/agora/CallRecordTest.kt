/*
 * Drives three host screens around a call against the test server and its IM server, ImServer.
 * Activities opened through open are kept in screens so tearDown can take each down, and
 * ImServer.reset then clears IM state between tests. The rating test gets its call from
 * server.api.call and confirms through the API that a second rating is refused. The report test
 * waits for the admin's reply in ImServer's transcript. The gift test connects the host to IM,
 * sends the gift as the user, and follows a tap to GiftShowActivity.
 */
package com.ts.bj.module.agora

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.opensource.svgaplayer.SVGAImageView
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.agora.ui.activity.VideoAppraiseActivity
import com.ts.bj.module.agora.ui.dialog.ReportVideoDialog
import com.ts.bj.module.agora.ui.view.RatingBar
import com.ts.bj.module.main.chat.ChatActivity
import com.weltanor.module.gift.GiftShowActivity
import io.rong.imkit.conversation.MessageListAdapter
import io.rong.imkit.widget.MessageListView
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/**
 * Around a call: the host rates it on the end-of-call record, reports the user, and
 * plays the animation of a gift he sent her in the chat, against the server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class CallRecordTest {
    /**
     * Controllers of activities built by open, kept so tearDown can end them; activities from
     * start are not in it.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @After
    fun tearDown() {
        // Each controller goes through pause, stop and destroy, in lifecycle order.
        screens.forEach { it.pause().stop().destroy() }
        // Clears ImServer so the next test starts without this test's messages and transcripts.
        ImServer.reset()
    }

    /**
     * setClass points the given intent at cls, so callers fill only extras; the controller is set
     * up to resumed and recorded before the activity is returned.
     */
    private fun <A : Activity> open(cls: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().also { screens.add(it) }.get()

    @Test
    fun theHostRatesTheCall() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signIn(host)
        // The returned map supplies the call's id and channel_name, both passed as extras below.
        val call = server.api.call(user, host, "1")
        val id = call["id"].toString()
        // as the call screen opens it at the end of a call
        val record = start(VideoAppraiseActivity::class.java, Intent().putExtra("id", id).putExtra("target_uid", user.uid)
            .putExtra("channel_name", call["channel_name"].toString()).putExtra("duration", 42))
        // Polls until the record shows the other party's name, meaning the call's data has loaded.
        waitFor("the call's record") { record.findViewById<TextView>(R.id.tv_video_name).text.toString() == "Bob" }
        val stars = record.findViewById<RatingBar>(R.id.rating_bar)
        val now = SystemClock.uptimeMillis()
        // One ACTION_DOWN at 70% of the bar's width picks the rating by horizontal position; the y
        // of 1 keeps the touch inside the bar.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stars.width * 0.7f, 1f, 0))
        record.findViewById<EditText>(R.id.et_evaluate).setText("kind and funny")
        click(record, R.id.tv_submit)
        waitFor("the record to close") { record.isFinishing }
        // the server keeps the rating: a second one for the same call is refused
        val again = runCatching { ApiManager.api.toCommentV2(null, null, id, "4", null, user.uid).blockingFirst() }
        assertEquals("already rated", again.exceptionOrNull()?.cause?.message)
    }

    @Test
    fun theHostReportsAUser() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signIn(host)
        // Opens the report by route with uid and sceneId extras; waitForStart then captures that
        // intent.
        ARouter.getInstance().build("/video/report").withString("uid", user.uid).withString("sceneId", "3").navigation()
        val report = start(ReportVideoDialog::class.java, waitForStart(ReportVideoDialog::class.java))
        val reasons = report.findViewById<RecyclerView>(R.id.recy_report)
        // More than one reason is needed because the row at position 1 is clicked below.
        waitFor("the reasons") { (reasons.adapter?.itemCount ?: 0) > 1 }
        // RecyclerView creates view holders only after layout, so it is measured and laid out at
        // 1000 by 2000 before a row is looked up.
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 2000)
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        click(report, R.id.confirm)
        // The dialog closes right after confirm, without waiting for the server.
        assertTrue(report.isFinishing)
        // The receipt comes back later as an IM message from admin, so the transcript is polled
        // for an entry whose fourth field holds the text.
        waitFor("the server's receipt") { ImServer.transcript(host.uid, "admin").any { it[3].contains("Report received") } }
    }

    /** A gift the user sent shows in the host's chat; a tap plays its animation on /gift/show, which closes when it ends. */
    @Test
    fun aGiftInTheChatPlaysItsAnimation() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signIn(host)
        // Reset again before connecting so the host's conversation holds only the gift sent below.
        ImServer.reset()
        var connected = false
        // The connect callback reports the result, and the test waits until it is true.
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
        // his app sends the gift as the gift panel does: the catalogue's entry as the content
        val rose = ApiManager.api.getGiftList().blockingFirst().list!!.first()
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid,
            CustomGiftMessage.obtain().apply { content = Gson().toJson(rose) })
        // Opens the user's private conversation through open, so teardown destroys it.
        val chat = open(ChatActivity::class.java, Intent().putExtra("targetId", user.uid).putExtra("ConversationType", "private"))
        val list = chat.findViewById<MessageListView>(com.ts.bj.module.main.R.id.im_conversation_fragment)
        val adapter = list.adapter as MessageListAdapter
        var at = -1
        waitFor("the gift in the chat") {
            // The index of the first gift message in the adapter's data, re-read on each poll
            // until the message arrives.
            at = adapter.data.indexOfFirst { it.content is CustomGiftMessage }
            at >= 0
        }
        // Laid out so that view holders exist for the lookup below.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Header rows come before data rows, so the adapter position is headerCount plus the data
        // index; the first child of rc_kit_content is the message's own view, which takes the tap.
        list.findViewHolderForAdapterPosition(adapter.headerCount + at)!!.itemView
            .findViewById<ViewGroup>(io.rong.imkit.R.id.rc_kit_content).getChildAt(0).performClick()
        // The tap only asks for GiftShowActivity to start; the captured intent must carry the
        // gift's dynamic as url.
        val show = waitForStart(GiftShowActivity::class.java)
        assertEquals(rose.dynamic, show.getStringExtra("url"))
        // The show screen is built from that same intent through open, so teardown ends it.
        val screen = open(GiftShowActivity::class.java, show)
        waitFor("the animation to end") { screen.isFinishing }
        // it closed on the animation's end, not on a failed load (which leaves the player empty)
        assertNotNull(screen.findViewById<SVGAImageView>(R.id.gift_video_animation).drawable)
    }
}
