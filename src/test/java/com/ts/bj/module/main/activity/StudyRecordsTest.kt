/*
 * Sets up a host and a user on the API server's replacement and sends two IM messages and one
 * comment before any screen opens. It then drives the list, detail and add-comment screens in that
 * order, each launched from the intent the previous screen asked for. It ends by reading the kept
 * comments back through ApiManager.
 */
package com.ts.bj.module.main.activity

import android.view.View
import android.widget.EditText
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
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * A comment on a user's message begins the study record of the host's chat with him; the record
 * is listed, its detail shows the chat with the comment, and a comment added there on her reply is
 * kept by the API server's replacement; an empty one is refused.
 */
@RunWith(RobolectricTestRunner::class)
class StudyRecordsTest {
    /**
     * A RecyclerView binds view holders only after layout, so the list is measured and laid out in
     * a 1080x1920 frame first; the !! throws if the position is past the adapter or outside that
     * frame.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aCommentAddedInTheStudyRecordIsKept() {
        val nora = server.api.addUser("Nora", "2", 0).apply { host = true }
        val bob = server.api.addUser("Bob", "1", 500)
        signIn(nora)
        // The returned message is kept so the comment below can name it by its uId.
        val hi = ImServer.sendMessage(bob.uid, Conversation.ConversationType.PRIVATE, nora.uid, TextMessage.obtain("hi, are you there?"))
        ImServer.sendMessage(nora.uid, Conversation.ConversationType.PRIVATE, bob.uid, TextMessage.obtain("Yes! How was your day?"))
        // as the chat's comment dialog sends it
        ApiManager.api.sendComment(nora.uid, bob.uid, hi.uId, "He greets without a question").blockingFirst()

        val list = start(OzoStudyListActivity::class.java)
        val records = list.findViewById<RecyclerView>(R.id.recycler_view)
        // One record is expected, the one begun by the comment sent above.
        waitFor("the record") { records.adapter?.itemCount == 1 }
        records.row(0).findViewById<View>(R.id.con_study).performClick()
        val detail = start(OzoStudyDetailActivity::class.java, waitForStart(OzoStudyDetailActivity::class.java))
        val chat = detail.findViewById<RecyclerView>(R.id.recycler_view)
        // 3 entries: the two chat messages plus the comment on "hi".
        waitFor("the chat and its comment") { chat.adapter?.itemCount == 3 }

        // The long click asks for AddCommentActivity; waitForStart returns that intent and start
        // launches the screen with it.
        chat.row(2).performLongClick()
        val add = start(AddCommentActivity::class.java, waitForStart(AddCommentActivity::class.java))
        // With the input still empty, this first submit is expected to show only the
        // input_content_tip toast.
        click(add, R.id.tv_submit)
        assertEquals(add.getString(R.string.input_content_tip), ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.et_input_comment).setText("A question back keeps him talking")
        click(add, R.id.tv_submit)
        // The screen finishing itself is the sign that the server accepted the comment.
        waitFor("the comment kept") { add.isFinishing }
        // single() throws unless exactly one study record exists.
        val record = ApiManager.api.getStudyContent().blockingFirst().list.single().id
        // Only entries of type "2" are kept; the assertion expects the first comment, then the new
        // one, in that order.
        val kept = ApiManager.api.getProfileOne(record, nora.uid).blockingFirst().list.filter { it.type == "2" }
        assertEquals(listOf("He greets without a question", "A question back keeps him talking"), kept.map { it.comment_content })
    }
}
