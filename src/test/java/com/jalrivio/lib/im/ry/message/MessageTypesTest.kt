/*
 * Registers the library's custom message types with RongIMClient and connects it as "host" with a
 * token from ImServer. ImServer then delivers each type from another user, and the main looper
 * hands it to the receive listener. sendToHost clears the shared received list, delivers one
 * message, idles the looper and returns the one arrival's content cast to the expected type.
 * storedFrom reads what the client kept for a conversation. Each test sets fields, sends the
 * message and compares what arrives with what was set, and some tests also check which types were
 * stored. connectHost has to run before any send, because the listener and the connection are set
 * up there.
 */
package com.jalrivio.lib.im.ry.message

import android.os.Looper
import android.os.Parcel
import io.rong.imlib.ImServer
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The IM library's message types travel through the IM as encoded bytes and come back on the
 * receiving side with what its readers (RongReceiveMessageListener, the providers, ChatFragment)
 * take from them: the command, call, block and notice groups.
 */
/** The IM library's types alone: on a plain Application, without the app's listeners (they keep call records). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessageTypesTest {
    /**
     * The listener fills this list and each sendToHost clears it, so it only holds the messages of
     * the latest delivery.
     */
    private val received = mutableListOf<Message>()

    @Before
    fun connectHost() {
        val app = RuntimeEnvironment.getApplication()
        // A reset runs here and again in disconnect, so each test starts after a reset rather than
        // on the previous test's messages.
        ImServer.reset()
        RongIMClient.init(app, "test-key")
        // The types as RongYunIM.init registers them.
        RongIMClient.registerMessageType(
            listOf(
                HangUpCMDMessage::class.java, CommenCMDMessage::class.java, AgreeCMDMessage::class.java,
                VideoCallMessage::class.java, AudioCallMessage::class.java, CustomTempMessage::class.java,
                BlockVoiceMessage::class.java, BlockCustomGiftMessage::class.java, BlockTextMessage::class.java,
                CustomSystemNoticeMessage::class.java, CustomSystemNoticeAnchorMessage::class.java
            )
        )
        RongIMClient.addOnReceiveMessageListener(listener)
        // This connects as "host", the target that every sendToHost addresses, and idle then lets
        // the connection's queued work run.
        RongIMClient.connect(ImServer.issueToken("host"), null)
        idle()
    }

    @After
    fun disconnect() {
        // The listener is unregistered before the reset, so only the current test instance's
        // listener collects messages.
        RongIMClient.removeOnReceiveMessageListener(listener)
        ImServer.reset()
    }

    private val listener = object : RongIMClient.OnReceiveMessageWrapperListener() {
        // left, hasPackage and offline are ignored, and every delivered message is recorded.
        override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
            received.add(message)
            return false
        }
    }

    /**
     * Runs each task queued on the main looper, where these tests' connect, receive and history
     * callbacks run. Without it, received and history would still be empty when read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * single() throws when no message or more than one arrives, and the reified cast throws when
     * the content is not T. PRIVATE is the default, and the notices pass SYSTEM.
     */
    private inline fun <reified T : MessageContent> sendToHost(from: String, content: MessageContent,
                                                             type: Conversation.ConversationType = Conversation.ConversationType.PRIVATE): T {
        received.clear()
        ImServer.sendMessage(from, type, "host", content)
        idle()
        return received.single().content as T
    }

    /**
     * history stays empty if onError runs or no callback has come by the time idle returns. The -1
     * and 20 ask for up to 20 messages, counting back from the newest.
     */
    private fun storedFrom(from: String, type: Conversation.ConversationType = Conversation.ConversationType.PRIVATE): List<Message> {
        var history: List<Message> = emptyList()
        RongIMClient.getInstance().getHistoryMessages(type, from, -1, 20, object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(t: List<Message>?) {
                history = t.orEmpty()
            }

            override fun onError(e: RongIMClient.ErrorCode) {}
        })
        idle()
        return history
    }

    @Test
    fun commandsArriveWithTheirJsonAndAreNotKeptInTheConversation() {
        val hangUp = HangUpCMDMessage()
        hangUp.content = """{"channel_name":"u7_host","nickname":"Ann","id":"v9","method":"2"}"""
        // The hang-up command carries its fields as one JSON string in content, and parsing it
        // shows that all four keys come back unchanged.
        val data = JSONObject(sendToHost<HangUpCMDMessage>("u7", hangUp).content)
        assertEquals(listOf("u7_host", "Ann", "v9", "2"),
            listOf("channel_name", "nickname", "id", "method").map { data.optString(it) })

        val common = CommenCMDMessage()
        common.type = "13"
        common.customContent = """{"tip":"Your cover was approved"}"""
        val got = sendToHost<CommenCMDMessage>("admin", common)
        assertEquals("13", got.type)
        assertEquals("Your cover was approved", JSONObject(got.customContent).optString("tip"))

        val agree = AgreeCMDMessage()
        agree.id = "v9"
        agree.video_end_switch = "1"
        agree.free_card_sec = "60"
        val agreed = sendToHost<AgreeCMDMessage>("u7", agree)
        assertEquals(listOf("v9", "1", "60"), listOf(agreed.id, agreed.video_end_switch, agreed.free_card_sec))

        // Commands are delivered but not kept, so both senders' histories are empty.
        assertTrue(storedFrom("u7").isEmpty())
        assertTrue(storedFrom("admin").isEmpty())
    }

    @Test
    fun callRecordsAndInCallTextKeepTypeContentAndExtra() {
        // obtain takes the call's type and then its content. The empty content of the audio call
        // below has to come back as an empty string.
        val video = sendToHost<VideoCallMessage>("u7", VideoCallMessage.obtain("callended", "01:05"))
        assertEquals("callended" to "01:05", video.type to video.content)
        val audio = sendToHost<AudioCallMessage>("u7", AudioCallMessage.obtain("bycancel", ""))
        assertEquals("bycancel" to "", audio.type to audio.content)

        val text = CustomTempMessage.obtain("see you")
        text.extra = """{"msgSignature":"s1"}"""
        val temp = sendToHost<CustomTempMessage>("u7", text)
        assertEquals("see you", temp.content)
        assertEquals("s1", JSONObject(temp.extra).optString("msgSignature"))
        // and through a Parcel, as between processes
        val parcel = Parcel.obtain().apply { temp.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals("s1", JSONObject(CustomTempMessage.CREATOR.createFromParcel(parcel).extra).optString("msgSignature"))

        // The history is newest first: the three messages sent from u7 in this test come back in
        // reverse sending order, which shows all three types are stored.
        assertEquals(listOf("CustomTempMessage", "AudioCallMessage", "VideoCallMessage"),
            storedFrom("u7").map { it.content.javaClass.simpleName })
    }

    @Test
    fun blockedContentComesBackAsTheProvidersAndPlayerReadIt() {
        // The block types are built from raw JSON bytes, and the voice message reads url and
        // duration from a nested content object.
        val voice = BlockVoiceMessage("""{"content":{"url":"https://cdn.test/v.aac","duration":7}}""".toByteArray())
        val gotVoice = sendToHost<BlockVoiceMessage>("u7", voice)
        assertEquals("https://cdn.test/v.aac", gotVoice.uri.toString())
        assertEquals(7, gotVoice.duration)

        // Here content is itself a JSON string holding the gift's fields, so it is parsed a second
        // time to fill name, icon and dynamic.
        val gift = BlockCustomGiftMessage(
            """{"content":"{\"id\":\"3\",\"name\":\"Rose\",\"icon\":\"https://cdn.test/r.png\",\"dynamic\":\"https://cdn.test/r.svga\",\"diamond\":\"10\"}"}"""
                .toByteArray()
        )
        val gotGift = sendToHost<BlockCustomGiftMessage>("u7", gift)
        assertEquals(listOf("Rose", "https://cdn.test/r.png", "https://cdn.test/r.svga"),
            listOf(gotGift.name, gotGift.icon, gotGift.dynamic))

        val text = sendToHost<BlockTextMessage>("u7", BlockTextMessage("""{"content":"hola"}""".toByteArray()))
        assertEquals("hola", text.content)
    }

    @Test
    fun noticesKeepEveryFieldTheNoticeScreensRead() {
        val notice = CustomSystemNoticeMessage.obtain()
        notice.title = "New comment"
        notice.content = "Nice voice"
        notice.type = "2"
        notice.to_uid = "u7"
        notice.unique = "c41"
        notice.msg_uid = "m-1"
        // A millisecond value with non-zero last digits shows that the whole Long survives the
        // trip.
        notice.timestamp = 1_700_000_000_123L
        val got = sendToHost<CustomSystemNoticeMessage>("admin1", notice, Conversation.ConversationType.SYSTEM)
        assertEquals(listOf("New comment", "Nice voice", "2", "u7", "c41", "m-1"),
            listOf(got.title, got.content, got.type, got.to_uid, got.unique, got.msg_uid))
        assertEquals(1_700_000_000_123L, got.timestamp)
        // notice_type was never set and arrives as null.
        assertEquals(null, got.notice_type)

        val anchor = CustomSystemNoticeAnchorMessage.obtain()
        anchor.title = "Payout"
        anchor.link_title = "Details"
        anchor.link_cont = "https://h5.test/pay"
        anchor.sentTime = "2024-01-02 03:04:05"
        val gotAnchor = sendToHost<CustomSystemNoticeAnchorMessage>("admin1", anchor, Conversation.ConversationType.SYSTEM)
        // image was not set and arrives as null.
        assertEquals(listOf("Payout", "Details", "https://h5.test/pay", "2024-01-02 03:04:05", null),
            listOf(gotAnchor.title, gotAnchor.link_title, gotAnchor.link_cont, gotAnchor.sentTime, gotAnchor.image))
    }
}
