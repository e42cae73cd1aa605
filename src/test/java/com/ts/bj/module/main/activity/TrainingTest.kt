package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import io.rong.imlib.ImServer
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * J1: the training entry opens the case the host is at, with its sample chat (her lines on the
 * right), and the analysis she writes is kept by the API server's replacement; one too short is not sent.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    @Test
    fun theHostReadsTheCaseAndHandsInHerAnalysis() {
        val host = server.api.addUser("Nora", "2", 0).apply { this.host = true }
        signIn(host)
        RongIMClient.connect(ImServer.issueToken(host.uid), null)
        val entry = start(TrainActivity::class.java, Intent().putExtra("type", "old"))
        click(entry, R.id.btn_start_study)
        val analysis = start(TrainAnalyzeActivity::class.java, waitForStart(TrainAnalyzeActivity::class.java))
        val chat = analysis.findViewById<RecyclerView>(R.id.recycle_analyze)
        waitFor("the case's chat") { chat.adapter?.itemCount == 5 }
        assertEquals("Keep the chat going", analysis.findViewById<TextView>(R.id.tv_bottom_title).text.toString())
        chat.measure(0, 0); chat.layout(0, 0, 1080, 1920)
        val reply = chat.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, reply.findViewById<View>(R.id.chat_right_content).visibility)
        assertEquals(View.INVISIBLE, reply.findViewById<View>(R.id.chat_left_content).visibility)

        val input = analysis.findViewById<EditText>(R.id.et_input_comment)
        input.setText("too short")
        click(analysis, R.id.tv_submit)
        assertEquals(analysis.getString(R.string.analyze_limite), ShadowToast.getTextOfLatestToast())
        input.setText("Ask which games he plays, then share one you like")
        click(analysis, R.id.tv_submit)
        waitFor("the analysis kept") { ApiManager.api.getNewComment("1").blockingFirst().list.size == 1 }
        assertEquals(input.text.toString(), ApiManager.api.getNewComment("1").blockingFirst().list[0].content)
    }
}
