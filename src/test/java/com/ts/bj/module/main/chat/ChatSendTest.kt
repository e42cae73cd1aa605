package com.ts.bj.module.main.chat

import android.content.Intent
import android.widget.EditText
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.module.main.R
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/**
 * The chat screen's send (D1, D2) as a verified host uses it: she opens the chat with a user who
 * wrote to her, types and presses send; the text passes the server's review, reaches the user
 * through the IM and is counted as her reply.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {
    private lateinit var host: Api.User
    private lateinit var user: Api.User

    @Before
    fun signIn() {
        AppDriver.grantPermissions()
        ImServer.reset()
        host = server.api.addUser("Ana", "2", 0).also { it.host = true }
        ReflectionHelpers.setField(host, "verification", 2)
        user = server.api.addUser("Bob", "1", 100)
        AppDriver.signIn(host)
        var connected = false
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
    }

    @After
    fun stop() = ImServer.reset()

    private fun chat(): ChatActivity = start(ChatActivity::class.java, Intent()
        .putExtra("targetId", user.uid).putExtra("ConversationType", "private"))

    private fun received(text: String) = ImServer.transcript(user.uid, host.uid)
        .any { it[1] == host.uid && it[3].contains("\"$text\"") }

    @Test
    fun aTypedTextReachesTheUserAndCountsAsAReply() {
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        val screen = chat()
        screen.findViewById<EditText>(R.id.edit_btn).setText("Hello Bob")
        click(screen, R.id.send_rect)
        waitFor("the text at the user") { received("Hello Bob") }
        waitFor("the reply counted") { ReflectionHelpers.getField<Map<String, String>>(host, "settings")["replies"] == "1" }
    }
}
