/*
 * verifiedHost drives the server straight through ApiManager: the face check, three step updates
 * and a clock advance past Api.REVIEW_TIME that brings her verification status to 2. openLanguages
 * then follows the route to the list screen and taps its third row to reach the update screen.
 * Each test changes the selection in the language TagFlowLayout and saves. A save reads status 3
 * right after and 2 again after another REVIEW_TIME, while an empty selection leaves status 2 and
 * the screen open.
 */
package com.ts.bj.module.liveauthen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.liveauthen.activity.MyVerificationActivity
import com.ts.bj.module.liveauthen.activity.MyVerificationUpdateActivity
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A verified host opens her verification by its route, picks the languages row, adds a
 * language to the one she has and saves: the change goes to review and the review verifies her
 * again. Saving with no language sends nothing.
 */
@RunWith(RobolectricTestRunner::class)
class VerificationUpdateTest {
    /** A host whose face check, steps and video the review has passed, with English as her language. */
    private fun verifiedHost() {
        signIn(server.api.addUser("Ivy", "2", 0).apply { host = true })
        // blockingFirst makes each call finish before the next, so the server holds every step
        // before the clock is advanced.
        ApiManager.api.toLivePersonNewCheck("face-token", "{}").blockingFirst()
        for (bean in listOf(AuthenCommitBean(photos = listOf("p1", "p2", "p3", "p4", "p5"), step = "1"),
                AuthenCommitBean(languages = listOf(TagsItem(1, "English")), step = "2"),
                AuthenCommitBean(video = "v.mp4", step = "7"))) {
            // Each bean goes as a Gson-serialised JSON body; the English tag's id 1 is the id the
            // save test expects first.
            ApiManager.api.userVerificationStepUpdate(
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(bean))).blockingFirst()
        }
        // Without this advance the review has not run and the status check below fails.
        server.advance(Api.REVIEW_TIME)
        assertEquals(2, ApiManager.api.getMyVerification().blockingFirst().status)
    }

    /** The list screen by its route, and the update screen of its languages row (type 3). */
    private fun openLanguages(): MyVerificationUpdateActivity {
        ARouter.getInstance().build("/liveauthen/verification").withString("check", "2").navigation()
        val list = start(MyVerificationActivity::class.java, waitForStart(MyVerificationActivity::class.java))
        val rows = list.findViewById<RecyclerView>(R.id.recycler_view)
        // The row's holder exists only once the list has loaded and been laid out.
        waitFor("the rows") { rows.findViewHolderForAdapterPosition(2) != null }
        rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.item_button).performClick()
        val intent = waitForStart(MyVerificationUpdateActivity::class.java)
        // Defaulting to 0 makes a missing "type" extra fail the check.
        assertEquals(3, intent.getIntExtra("type", 0))
        return start(MyVerificationUpdateActivity::class.java, intent)
    }

    @Test
    fun anAddedLanguageGoesToReviewAndTheReviewVerifiesItAgain() {
        verifiedHost()
        val update = openLanguages()
        val flow = update.findViewById<TagFlowLayout>(R.id.recy_lan)
        // Index 0 is her English tag, preselected from her verification; waiting here makes sure
        // the next click adds a second tag instead of racing the load.
        waitFor("her language chosen") { flow.selectedList == setOf(0) }
        // Toggles the second tag on, which gives the ids [1, 2] checked below.
        flow.getChildAt(1).performClick()
        click(update, R.id.btn_next_lan)
        // Finishing is the sign that the server answered the save.
        waitFor("the save") { update.isFinishing }

        val sent = ApiManager.api.getMyVerification().blockingFirst()
        assertEquals(3, sent.status)
        assertEquals(listOf(1, 2), sent.languages!!.map { it.id })
        server.advance(Api.REVIEW_TIME)
        assertEquals(2, ApiManager.api.getMyVerification().blockingFirst().status)
    }

    @Test
    fun savingWithNoLanguageSendsNothing() {
        verifiedHost()
        val update = openLanguages()
        val flow = update.findViewById<TagFlowLayout>(R.id.recy_lan)
        waitFor("her language chosen") { flow.selectedList == setOf(0) }
        // Clicking her only chosen tag deselects it, leaving the selection empty.
        flow.getChildAt(0).performClick()
        click(update, R.id.btn_next_lan)
        assertEquals(update.getString(R.string.activity_select_one), ShadowToast.getTextOfLatestToast())
        assertFalse(update.isFinishing)
        // A status still at 2 shows that no update reached the server.
        assertEquals(2, ApiManager.api.getMyVerification().blockingFirst().status)
    }
}
