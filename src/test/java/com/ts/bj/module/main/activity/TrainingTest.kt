package com.ts.bj.module.main.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.AudioAnalyzeAdapter
import apiserver.Api
import io.rong.imlib.ImServer
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The training entry opens the case the host is at, with its sample chat (her lines on the
 * right), and the analysis she writes is kept by the API server's replacement; one too short is not
 * sent. After the analysis the host hears the trainer's spoken explanation of her case, which opens
 * the quiz, whose answers the API server's replacement grades (none chosen: sent back); passed, the
 * next case opens. The second training: her analysis opens the case's video, then her summary,
 * which the server keeps (blank: refused) and which closes the training screens.
 */
@RunWith(RobolectricTestRunner::class)
class TrainingTest {
    private var trainer: Api.User? = null

    @After
    fun reset() {
        // the trainer's explanation is for everyone on the case: it goes, so that other tests see only their own
        trainer?.let {
            signIn(it)
            ApiManager.api.getNewComment("1").blockingFirst().list.filter { !it.audio.isNullOrEmpty() }
                .forEach { ApiManager.api.delNewComment(it.id).blockingFirst() }
        }
        ImServer.reset()
    }

    private fun host(name: String) = server.api.addUser(name, "2", 0).apply { this.host = true }.also {
        signIn(it)
        RongIMClient.connect(ImServer.issueToken(it.uid), null)
    }

    private fun openCase(type: String): TrainAnalyzeActivity {
        val entry = start(TrainActivity::class.java, Intent().putExtra("type", type))
        waitFor("the host's training role") { BaseApplication.sInstance.setSwitchBean != null }
        click(entry, R.id.btn_start_study)
        return start(TrainAnalyzeActivity::class.java, waitForStart(TrainAnalyzeActivity::class.java))
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theHostReadsTheCaseAndHandsInHerAnalysis() {
        host("Nora")
        val analysis = openCase("old")
        val chat = analysis.findViewById<RecyclerView>(R.id.recycle_analyze)
        waitFor("the case's chat") { chat.adapter?.itemCount == 5 }
        assertEquals("Keep the chat going", analysis.findViewById<TextView>(R.id.tv_bottom_title).text.toString())
        val reply = row(chat, 1)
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

    @Test
    fun theExplanationHeardOpensTheQuizAndThePassedQuizTheNextCase() {
        trainer = server.api.addUser("Tom", "1", 0).apply { this.host = true }.also { signIn(it) }
        val clip = server.url() + "/media/explain-1.m4a"
        ApiManager.api.updateNewComment("1", "2", "Listen how I ask", clip, "").blockingFirst()
        host("Mia")
        ApiManager.api.updateTrainIdNewComment("1", "1", "Ask which games he plays, then share one", "", "").blockingFirst()
        // the host is on Wi-Fi (the player asks first on mobile data), and the device's player knows the 3 s clip
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(3_000, 0))

        val analysis = openCase("old")
        val audio = analysis.findViewById<RecyclerView>(R.id.recycle_audio)
        waitFor("the explanations") { audio.adapter?.itemCount == 2 }
        val explained = row(audio, (audio.adapter as AudioAnalyzeAdapter).data.indexOfFirst { it.audio == clip })
        waitFor("the clip's length") { explained.findViewById<TextView>(R.id.audio_time1).text.toString() == "00:00/00:03" }
        explained.findViewById<View>(R.id.iv_play_state1).performClick()
        val quiz = start(AnswerActivity::class.java, waitForStart(AnswerActivity::class.java))

        val questions = quiz.findViewById<LinearLayout>(R.id.lin_answer)
        waitFor("the questions") { questions.childCount == 3 }
        click(quiz, R.id.tv_submit)
        assertEquals(quiz.getString(R.string.answer_error_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, questions.getChildAt(0).findViewById<View>(R.id.anwer_tip).visibility)
        // the one right answer of the first question, both right ones of the second
        listOf(0 to 0, 1 to 0, 1 to 1).forEach { (q, a) ->
            row(questions.getChildAt(q).findViewById(R.id.recy_anwer), a).findViewById<View>(R.id.checkbox_anwers).performClick()
        }
        click(quiz, R.id.tv_submit)
        waitFor("the quiz passed") { quiz.isFinishing }
        assertTrue(ApiManager.api.getNewProfileQuestions("1").blockingFirst().success)
        // her answers, sent with the pass, graded: both right
        waitFor("her answers graded") { ApiManager.api.getNewProfileQuestions("1").blockingFirst().correct_num == "2" }
        shadowOf(analysis).receiveResult(Intent(app, AnswerActivity::class.java), shadowOf(quiz).resultCode, null)
        waitFor("the next case") { analysis.findViewById<TextView>(R.id.tv_bottom_title).text.toString() == "From chat to call" }
    }

    @Test
    fun theSecondTrainingGoesFromTheAnalysisToTheVideoAndTheSummary() {
        host("Lia")
        val analysis = openCase("new")
        waitFor("the case's chat") { analysis.findViewById<RecyclerView>(R.id.recycle_analyze).adapter?.itemCount == 5 }
        analysis.findViewById<EditText>(R.id.et_input_comment).setText("Ask which games he plays, then share one")
        click(analysis, R.id.tv_submit)

        val video = start(TrainPlayActivity::class.java, waitForStart(TrainPlayActivity::class.java))
        val web = (video.findViewById<ViewGroup>(R.id.lin_web).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        assertEquals(server.url() + "/media/training-1.mp4", shadowOf(web).lastLoadedUrl)
        click(video, R.id.write_btn)

        val summary = start(LearSumActivity::class.java, waitForStart(LearSumActivity::class.java))
        click(summary, R.id.tv_submit)
        assertEquals(summary.getString(R.string.input_summarize_title), ShadowToast.getTextOfLatestToast())
        Thread.sleep(400) // the screen takes no second tap within 300 ms
        summary.findViewById<EditText>(R.id.et_input_comment).setText("Open questions keep him talking")
        click(summary, R.id.tv_submit)
        waitFor("the summary sent") { summary.isFinishing && analysis.isFinishing && video.isFinishing }
        assertEquals("Open questions keep him talking", ApiManager.api.getNewProfileOne("1").blockingFirst().summary_content)
        assertEquals("2", ApiManager.api.getNewProfile2One().blockingFirst().profile_id)
    }
}
