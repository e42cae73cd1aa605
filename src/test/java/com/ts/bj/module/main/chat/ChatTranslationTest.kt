package com.ts.bj.module.main.chat

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.lib.im.IMHelper
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.R
import io.rong.imkit.widget.MessageListView
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * A host translates a user's message in the chat. She long-presses his "hi" and picks
 * Translate; the request goes to "admin" on the IM, the API server's replacement answers (its plain
 * stand-in for the translation service tags the text with her language) and the row shows the
 * translation under the text. The server counts it: one of her daily translations is used.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTranslationTest {
    @After
    fun stop() = ImServer.reset()

    @Test
    fun aLongPressedMessageIsTranslatedInItsRow() {
        AppDriver.grantPermissions()
        ImServer.reset()
        val host: Api.User = server.api.addUser("Ana", "2", 0).also { it.host = true }
        ReflectionHelpers.setField(host, "verification", 2)
        val user = server.api.addUser("Bob", "1", 100)
        AppDriver.signIn(host)
        var connected = false
        IMHelper.getInstance().imConnectWithToken(host.uid, ImServer.issueToken(host.uid)) { connected = it }
        waitFor("the IM") { connected }
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        val daily = ApiManager.api.friendLevel(user.uid).blockingFirst().translate_num
        val chat = start(ChatActivity::class.java, Intent()
            .putExtra("targetId", user.uid).putExtra("ConversationType", "private"))

        val list = chat.findViewById<MessageListView>(R.id.im_conversation_fragment)
        // his message's text in its row
        fun text(): TextView? {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rc_text) }
                .firstOrNull { it.text.toString().startsWith("hi") }
        }
        waitFor("his message") { text() != null }
        val translate = chat.getString(R.string.msg_translate)
        // the Translate entry comes with the friend level's translate_num
        var menu: AlertDialog? = null
        waitFor("the long-press menu with Translate") {
            (text()!!.parent as View).performLongClick()
            menu = ShadowDialog.getLatestDialog() as? AlertDialog
            val items = menu?.listView?.adapter
            (items != null && (0 until items.count).any { items.getItem(it).toString() == translate }).also { if (!it) menu?.dismiss() }
        }
        val items = menu!!.listView.adapter
        val at = (0 until items.count).first { items.getItem(it).toString() == translate }
        menu!!.listView.performItemClick(null, at, items.getItemId(at))

        val shown = "[" + (SaveSystemUtil.getLanguage() ?: "en") + "] hi"
        waitFor("the translation in the row") {
            text()?.text?.toString() == "hi\n$shown"
        }
        assertEquals(daily - 1, ApiManager.api.friendLevel(user.uid).blockingFirst().translate_num)
    }
}
