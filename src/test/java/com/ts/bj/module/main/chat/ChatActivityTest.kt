/*
 * Each test starts from a fresh IM server replacement with a signed-in host, a user and a live IM
 * connection for the host. The open helper builds ChatActivity with the target's uid and the
 * private conversation type and runs it through setup. Tests then poll the screen's message
 * adapter or title, or read the intent a click asked for.
 */
package com.ts.bj.module.main.chat

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.RemarkSetActivity
import com.ts.lisa.anchor.testsupport.TestApi
import io.rong.imkit.conversation.MessageListAdapter
import io.rong.imkit.widget.MessageListView
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The chat screen's jobs, from a signed-in host opening the chat with a user who wrote to her:
 * she sees his message; the remark she gave him is the chat's title and "more" opens its
 * editor.
 */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private lateinit var host: Api.User
    private lateinit var user: Api.User


    @Before
    fun signIn() {
        // Resetting first keeps conversations from earlier tests out of this one.
        ImServer.reset()
        host = TestApi.signIn("Ana")
        user = TestApi.server.api.addUser("Bob", "1", 100)
        // The callback only sets the flag; waitFor then holds the test until the connection
        // reports true.
        var connected = false
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
    }

    @After
    fun stop() = ImServer.reset()

    /**
     * setup() drives the activity through create, start and resume.
     */
    private fun open(): ActivityController<ChatActivity> =
        Robolectric.buildActivity(ChatActivity::class.java, Intent(BaseApplication.sInstance, ChatActivity::class.java)
            .putExtra("targetId", user.uid).putExtra("ConversationType", "private")).setup()

    @Test
    fun theUsersMessageShowsInTheChat() {
        // The message is sent before the chat opens, so it must arrive with the conversation's
        // history.
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        val chat = open().get()
        val list = chat.findViewById<MessageListView>(R.id.im_conversation_fragment)
        // The adapter's data is checked rather than its rows, so no layout is needed; the safe
        // cast skips contents that are not text.
        waitFor("his message") { (list.adapter as MessageListAdapter).data.any { (it.content as? TextMessage)?.content == "hi" } }
    }

    @Test
    fun theRemarkIsTheTitleAndMoreOpensItsEditor() {
        // blockingFirst waits until the remark is on the server before the chat opens and reads
        // it; the title should show the first argument.
        ApiManager.api.setRemark(user.uid, "Bob from Lisbon", "likes jazz", "1").blockingFirst()
        val chat = open().get()
        waitFor("the title") { chat.findViewById<TextView>(R.id.title_tv).text.toString() == "Bob from Lisbon" }
        chat.findViewById<ImageView>(R.id.more_iv).performClick()
        // The click's intent is recorded rather than launched, so the test checks its target class
        // and its targetId extra.
        val next = shadowOf(chat).nextStartedActivity
        assertEquals(RemarkSetActivity::class.java.name, next.component?.className)
        assertEquals(user.uid, next.getStringExtra("targetId"))
    }
}
