/*
 * Binds CMDTextMessageItemProvider and CMDReferenceMessageItemProvider to a received private
 * message whose UiMessage carries translatedContent. It then reads the rc_text view to see where
 * the translation is placed after the message text.
 */
package com.jalrivio.lib.im.ry.message

import android.widget.FrameLayout
import android.widget.TextView
import com.jalrivio.lib.im.R
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.ReferenceMessage
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Once ChatFragment puts the translation a CMDTranslateMessage brought on the UiMessage, the
 * text and quoted-reply rows that replace the kit's own show it under the message.
 */
@RunWith(RobolectricTestRunner::class)
class TranslationProvidersTest {
    /**
     * This listener does nothing: bindViewHolder needs one, and no clicks happen in these tests.
     */
    private val listener = object : IViewProviderListener<UiMessage> {
        override fun onViewClick(clickType: Int, data: UiMessage) {}
        override fun onViewLongClick(clickType: Int, data: UiMessage) = false
    }

    private fun shown(provider: io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider<*>,
                      content: MessageContent, translation: String?): String {
        val message = Message.obtain("u7", Conversation.ConversationType.PRIVATE, content)
        message.messageDirection = Message.MessageDirection.RECEIVE
        val ui = UiMessage(message)
        ui.translatedContent = translation
        // The FrameLayout gives the holder a parent to inflate into. Position 0 and a one-item
        // list describe a message shown alone.
        val holder = provider.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        provider.bindViewHolder(holder, ui, 0, listOf(ui), listener)
        return holder.getView<TextView>(R.id.rc_text).text.toString()
    }

    @Test
    fun translationShowsUnderTextAndQuotedReply() {
        val text = CMDTextMessageItemProvider()
        // Without a translation the row shows the text alone, and with one the translation follows
        // on a new line.
        assertEquals("hola", shown(text, TextMessage.obtain("hola"), null))
        assertEquals("hola\nhello", shown(text, TextMessage.obtain("hola"), "hello"))

        val reply = ReferenceMessage.obtainMessage("host", TextMessage.obtain("¿vienes?"), "m-1")
        reply.editSendText = "sí"
        // The quoted message comes first in corner brackets, then the reply's own text, then the
        // translation, each on its own line.
        assertEquals("「¿vienes?」\nsí\nyes", shown(CMDReferenceMessageItemProvider(), reply, "yes"))
    }
}
