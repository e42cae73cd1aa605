package com.jalrivio.lib.im

import android.os.Looper
import com.jalrivio.lib.im.iface.LogoutCallback
import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import com.jalrivio.lib.im.iface.UnReadCallback
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import io.rong.imlib.ImServer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Through the app's IM entry (IMHelper over RongYunIM): the host connects with the token that
 * /im/reg hands out, a user's text and gift reach the host and are stored, unread counts rise and
 * fall, the host's own sends reach the user, and a send after logout fails through the callback.
 */
@RunWith(RobolectricTestRunner::class)
class IMHelperTest {
    private val im = IMHelper.getInstance()
    private val sent = mutableListOf<String>()
    private val failed = mutableListOf<Int?>()
    private val callback = object : MessageSendSuccessCallback {
        override fun onSuccess(targetId: String, messageId: String, remark: String) {
            sent.add(remark)
        }

        override fun onError(targetId: String, type: String, code: Int?, msg: String, messageId: String?, sendTime: Long?) {
            failed.add(code)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun unread(): Int {
        var count = -1
        im.getUnreadMessageCount(object : UnReadCallback {
            override fun success(count0: Int) {
                count = count0
            }

            override fun error(msg: String) {}
        })
        idle()
        return count
    }

    @After
    fun reset() = ImServer.reset()

    @Test
    fun hostChatsWithAUser() {
        ImServer.reset()
        im.init(RuntimeEnvironment.getApplication(), "key")
        var connected: Boolean? = null
        im.imConnectWithToken("host", ImServer.issueToken("host")) { connected = it }
        idle()
        assertEquals(true, connected)

        ImServer.sendMessage("u7", Conversation.ConversationType.PRIVATE, "host", TextMessage.obtain("hi"))
        ImServer.sendMessage("u7", Conversation.ConversationType.PRIVATE, "host",
            CustomGiftMessage.obtain().apply {
                setContent("""{"id":"g1","name":"Rose","icon":"rose.png","dynamic":"rose.svga","diamond":"9"}""")
            })
        idle()
        var stored: List<Message> = emptyList()
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "u7", 5,
            object : RongIMClient.ResultCallback<List<Message>>() {
                override fun onSuccess(t: List<Message>?) {
                    stored = t.orEmpty()
                }

                override fun onError(e: RongIMClient.ErrorCode) {}
            })
        idle()
        assertEquals(listOf("Rose", "hi"), stored.map { (it.content as? CustomGiftMessage)?.name ?: (it.content as TextMessage).content })
        assertEquals(2, unread())
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "u7", null)
        idle()
        assertEquals(0, unread())

        val atUser = mutableListOf<Message>()
        ImServer.setReceiver("u7") { atUser.add(it) }
        im.sendMessage("hello", "u7", "", "", callback)
        im.sendCustomGiftMessage("g1", "u7", "", "", callback)
        idle()
        assertEquals("hello", (atUser[0].content as TextMessage).content)
        assertTrue(atUser[1].content is CustomGiftMessage)
        assertEquals(2, sent.size)

        im.logout(object : LogoutCallback {
            override fun success() {}
            override fun error(code: Int, error: String?) {}
        })
        im.sendMessage("anyone?", "u7", "", "", callback)
        idle()
        assertEquals(listOf<Int?>(RongIMClient.ErrorCode.NOT_CONNECTED.code), failed)
        assertEquals(2, atUser.size)
    }
}
