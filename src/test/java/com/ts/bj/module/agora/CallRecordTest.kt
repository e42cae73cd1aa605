package com.ts.bj.module.agora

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
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.agora.ui.activity.VideoAppraiseActivity
import com.ts.bj.module.agora.ui.dialog.ReportVideoDialog
import com.ts.bj.module.agora.ui.view.RatingBar
import com.ts.bj.module.main.chat.ChatActivity
import com.weltanor.module.gift.GiftShowActivity
import com.weltanor.module.gift.view.GiftSvgaView
import io.rong.imkit.conversation.MessageListAdapter
import io.rong.imkit.widget.MessageListView
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Around a call: the host rates it on the end-of-call record (E6) and reports the user (E7),
 * against the server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class CallRecordTest {
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theHostRatesTheCall() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signIn(host)
        val call = server.api.call(user, host, "1")
        val id = call["id"].toString()
        // as the call screen opens it at the end of a call
        val record = start(VideoAppraiseActivity::class.java, Intent().putExtra("id", id).putExtra("target_uid", user.uid)
            .putExtra("channel_name", call["channel_name"].toString()).putExtra("duration", 42))
        waitFor("the call's record") { record.findViewById<TextView>(R.id.tv_video_name).text.toString() == "Bob" }
        val stars = record.findViewById<RatingBar>(R.id.rating_bar)
        val now = SystemClock.uptimeMillis()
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
        ARouter.getInstance().build("/video/report").withString("uid", user.uid).withString("sceneId", "3").navigation()
        val report = start(ReportVideoDialog::class.java, waitForStart(ReportVideoDialog::class.java))
        val reasons = report.findViewById<RecyclerView>(R.id.recy_report)
        waitFor("the reasons") { (reasons.adapter?.itemCount ?: 0) > 1 }
        reasons.measure(0, 0)
        reasons.layout(0, 0, 1000, 2000)
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        click(report, R.id.confirm)
        assertTrue(report.isFinishing)
        waitFor("the server's receipt") { ImServer.transcript(host.uid, "admin").any { it[3].contains("Report received") } }
    }
}
