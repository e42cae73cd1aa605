package com.ts.bj.module.agora

import android.app.Activity
import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.CustomCMDMessage
import com.jalrivio.lib.im.ry.message.CustomGiftMessage
import com.jalrivio.lib.im.ry.message.GroupVoiceCMDMessage
import com.ts.bj.libcommon.backskip.BackSkipVideoActivity
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.view.MyChronometer
import com.ts.bj.module.agora.ui.activity.GroupAudioActivity
import com.ts.bj.module.agora.ui.activity.GroupWaitingActivity
import com.ts.bj.module.agora.ui.activity.MatchAudioActivity
import com.ts.bj.module.agora.ui.activity.MatchVideoFuActivity
import com.ts.bj.module.agora.ui.activity.MatchWaitingActivity
import com.ts.bj.module.agora.ui.activity.VideoAppraiseActivity
import com.ts.bj.module.agora.ui.dialog.GiftPopActivity
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import com.ts.bj.module.main.activity.ChargeActivity
import com.ts.bj.module.main.mine.MineViewModel
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.time.Duration
import org.json.JSONObject
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The calls on the app's own start, against the API server's replacement and the in-process IM;
 * the other side's phone is his IM and his RTC engine (the engine stand-in), driven as his app
 * would. The video call: an invite through the IM, the host answers, the call starts at
 * /agora/start, and her hang-up ends it at the server and opens the end-of-call record with the
 * duration and cost the server counts. The voice call, group voice, an invite in the
 * background and a gift in the call; then the paying side's rule that a call from an
 * empty wallet is refused and sends him to recharge.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCallTest {
    private val engines = mutableListOf<RtcEngine>()
    private val cmds = mutableListOf<JSONObject>()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        grantPermissions()
        ImServer.reset()
    }

    @After
    fun tearDown() {
        engines.forEach { it.leaveChannel() }
        screens.forEach { it.pause().stop().destroy() }
        ImServer.reset()
    }

    /** Signs the app in as [me] (the account, her user centre as the mine tab keeps it, the IM). */
    private fun signInApp(me: Api.User, inFront: Boolean = true) {
        signIn(me)
        MineViewModel().getUserCenter()
        waitFor("the user centre") { SaveSystemUtil.getAccountCenter()!!.contains(me.uid) }
        var connected = false
        IMHelper.getInstance().imConnectWithToken(me.uid, ImServer.issueToken(me.uid)) { connected = it }
        waitFor("the IM") { connected }
        if (inFront) start(LiveAucthenCodeActivity::class.java)
    }

    /** The other side's phone: his IM gets the call commands, his engine joins with the answer's token. */
    private fun otherPhone(other: Api.User) =
        ImServer.setReceiver(other.uid) { m -> (m.content as? CustomCMDMessage)?.let { cmds.add(JSONObject(it.content)) } }

    private fun joinAs(other: Api.User, cmd: JSONObject) = RtcEngine.create(app, EnvManager.instances.getAgoraAppKey(),
        object : IRtcEngineEventHandler() {}).apply {
        engines.add(this)
        setChannelProfile(1)
        setClientRole(1)
        enableVideo()
        joinChannelWithUserAccount(cmd.getString("agoraToken"), cmd.getString("channelName"), other.uid)
    }

    /** His phone pays a minute of call [id] to [host], as his call screen does. */
    private fun paysAMinute(payer: Api.User, host: Api.User, id: String) = OkHttpClient().newCall(Request.Builder()
        .url(server.url() + "/account/consume").header("Authorization", server.api.tokenFor(payer))
        .post(FormBody.Builder().add("consume_type", "2").add("id", id).add("earn_uid", host.uid).build()).build()).execute().close()

    /** Answers on the waiting screen (through the rules tip of a first video call) and opens the call screen. */
    private fun <A : Activity> answer(screen: Class<A>): A {
        val waiting = start(MatchWaitingActivity::class.java, waitForStart(MatchWaitingActivity::class.java))
        click(waiting, R.id.iv_to_start_call)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { tip ->
            textView(tip.window!!.decorView, app.getString(com.ts.bj.libcommon.R.string.option_know))!!.performClick()
        }
        return Robolectric.buildActivity(screen, waitForStart(screen)).setup().also { screens.add(it) }.get()
    }

    private fun textView(v: View, text: String): TextView? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) textView(v.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun accepted() = cmds.first { it.optString("connType") == "1" }

    private fun talking(call: Activity) =
        call.findViewById<View>(R.id.con_agora_video).visibility == View.VISIBLE

    /** The call's start (/agora/start) is at the server. */
    private fun startedAtServer(id: String) =
        ReflectionHelpers.getField<Long>(ReflectionHelpers.getField<Map<String, Any>>(server.api, "calls")[id], "started") != 0L

    /** [other]'s voice call to [me], answered on this phone, talking and started at the server; gives its screen and id. */
    private fun voiceCall(me: Api.User, other: Api.User): Pair<MatchAudioActivity, String> {
        signInApp(me)
        otherPhone(other)
        server.api.call(other, me, "2")
        val call = answer(MatchAudioActivity::class.java)
        joinAs(other, accepted()).disableVideo()
        waitFor("the call to start") { talking(call) }
        val id = call.intent.getStringExtra("id")!!
        waitFor("the call's start at the server") { startedAtServer(id) }
        return call to id
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun theHostAnswersTalksAndHangsUp() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signInApp(host)
        otherPhone(user)
        server.api.call(user, host, "1")
        val call = answer(MatchVideoFuActivity::class.java)
        // before his video comes, the call screen sends its accept again (at 3 s and 7 s): it is answered as the first
        idle(8)
        assertFalse(ShadowToast.showedToast("the call is no longer ringing"))
        joinAs(user, accepted())
        waitFor("the call to start") { talking(call) }
        val id = call.intent.getStringExtra("id")!!
        val channel = call.intent.getStringExtra("channelName")!!
        assertTrue(ApiManager.api.getVideoState(id, channel).blockingFirst().ok)
        // the talk's start (/agora/start) is at the server before its clock moves on
        waitFor("the call's start at the server") { startedAtServer(id) }
        repeat(2) { paysAMinute(user, host, id) }

        // a minute and five seconds later she hangs up
        server.advance(65)
        idle(65)
        click(call, R.id.btn_call)
        assertTrue(call.isFinishing)
        waitFor("the call's end at the server") { !ApiManager.api.getVideoState(id, channel).blockingFirst().ok }
        val record = start(VideoAppraiseActivity::class.java, waitForStart(VideoAppraiseActivity::class.java))
        assertEquals(user.uid, record.intent.getStringExtra("target_uid"))
        waitFor("the call's record") { record.findViewById<TextView>(R.id.tv_video_name).text.toString() == "Bob" }
        val seconds = record.findViewById<TextView>(R.id.tv_video_time_item).text.toString().toLong()
        assertTrue("call of $seconds s", seconds in 65..67)
        assertEquals((2 * Api.VIDEO_PRICE).toString(), record.findViewById<TextView>(R.id.tv_jewel).text.toString())
    }

    /** The voice call, answered, talked and hung up the same way, without video. */
    @Test
    fun theHostAnswersAVoiceCall() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        val (call, id) = voiceCall(host, user)
        idle(5)
        click(call, R.id.btn_call)
        waitFor("the call's end at the server") { !ApiManager.api.getVideoState(id, "").blockingFirst().ok }
        assertTrue(call.isFinishing)
    }

    /**
     * The voice call on the paying side: his call is started at the server, each minute costs him one
     * minute's price, and the call's end record keeps its length.
     */
    @Test
    fun aTwoMinuteVoiceCallIsStartedAtTheServerAndCostsTwoMinutes() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 3 * Api.VIDEO_PRICE)
        val (call, id) = voiceCall(user, host)
        waitFor("the first minute paid") { user.diamonds == 2 * Api.VIDEO_PRICE }
        // he hangs up after 1:59, before a third minute is billed
        server.advance(119)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
            call.findViewById<MyChronometer>(R.id.chronometer).base + 119_500 - SystemClock.elapsedRealtime()))
        waitFor("the second minute paid") { user.diamonds == Api.VIDEO_PRICE }
        click(call, R.id.btn_call)
        waitFor("the call's end at the server") { !ApiManager.api.getVideoState(id, "").blockingFirst().ok }
        val seconds = ApiManager.api.getVideoEnd(id, "", "").blockingFirst().call_duration.toLong()
        assertTrue("call of $seconds s", seconds in 119..121)
        assertEquals(Api.VIDEO_PRICE, user.diamonds)
    }

    /** The voice call ended by a short balance: the second minute is not paid, the call ends, and its end shows the one minute paid. */
    @Test
    fun aVoiceCallEndedByAShortBalanceShowsTheDiamondsPaid() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", Api.VIDEO_PRICE + Api.VIDEO_PRICE / 2)
        val (call, id) = voiceCall(user, host)
        waitFor("the first minute paid") { user.diamonds == Api.VIDEO_PRICE / 2 }
        server.advance(61)
        idle(61)
        waitFor("the call's end at the server") { !ApiManager.api.getVideoState(id, "").blockingFirst().ok }
        assertTrue(call.isFinishing)
        assertEquals(Api.VIDEO_PRICE.toString(), ApiManager.api.getVideoEnd(id, "", "").blockingFirst().video_call_diamonds)
    }

    /** The harmless mistake: a user with an empty wallet calls a host; no call is made and the recharge screen opens. */
    @Test
    fun aCallWithAnEmptyWalletOpensTheRecharge() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 0)
        signInApp(user)
        ARouter.getInstance().build("/video/waiting").withString("uid", host.uid).withString("type", "from")
            .withString("method", "1").withString("scenario", "1").navigation()
        val waiting = start(MatchWaitingActivity::class.java, waitForStart(MatchWaitingActivity::class.java))
        waitForStart(ChargeActivity::class.java)
        assertTrue(waiting.isFinishing)
        assertEquals(0L, user.diamonds)
    }

    /**
     * The charge rule: each billed minute takes one minute's price from the payer (the request's
     * times is the round), and when what is left does not cover the next minute the balance check
     * answers insufficient, the screen warns him and the call ends.
     */
    @Test
    fun eachMinuteCostsOneMinutesPriceAndTheCallEndsWhenTheNextIsNotCovered() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 2 * Api.VIDEO_PRICE + Api.VIDEO_PRICE / 2)
        signInApp(user)
        otherPhone(host)
        server.api.call(host, user, "1")
        val call = answer(MatchVideoFuActivity::class.java)
        joinAs(host, accepted())
        waitFor("the call to start") { talking(call) }
        idle(30) // the first minute is billed 30 s in
        val balance = call.viewmodel.check
        waitFor("the first minute paid and the balance checked") { balance.value?.result == 1 }
        assertEquals(Api.VIDEO_PRICE + Api.VIDEO_PRICE / 2, user.diamonds)
        // the minute timer takes over 2 s after the first period the call was given (the answer's video_sec)
        idle(SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME") + 2 - 30)
        waitFor("the second minute paid and the balance found short") { balance.value?.result == 2 }
        waitFor("the call to end") { call.isFinishing }
        val warning = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        assertEquals(app.getString(R.string.less_than_1_minute), warning.text.toString())
        assertEquals(Api.VIDEO_PRICE / 2, user.diamonds)
    }

    /** An invite that comes while the app is in the background rings with a notification, which opens the waiting screen. */
    @Test
    fun aCallInTheBackgroundRingsAndItsNotificationOpensTheWaitingScreen() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signInApp(host, inFront = false)
        val id = server.api.call(user, host, "1")["id"].toString()
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor("the call's notification") { notices.allNotifications.isNotEmpty() }
        val ring = notices.allNotifications.last()
        start(BackSkipVideoActivity::class.java, shadowOf(ring.fullScreenIntent ?: ring.contentIntent).savedIntent)
        val waiting = waitForStart(MatchWaitingActivity::class.java)
        assertEquals(user.uid, waiting.getStringExtra("uid"))
        assertEquals("to", waiting.getStringExtra("type"))
        assertEquals(id, waiting.getStringExtra("id"))
    }

    /** In the call, the user sends the host a gift: it is paid at its price and reaches her through the IM. */
    @Test
    fun theUserSendsAGiftInTheCall() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signInApp(user)
        val atHost = mutableListOf<Message>()
        ImServer.setReceiver(host.uid) { m ->
            atHost.add(m)
            (m.content as? CustomCMDMessage)?.let { cmds.add(JSONObject(it.content)) }
        }
        server.api.call(host, user, "1")
        val call = answer(MatchVideoFuActivity::class.java)
        joinAs(host, accepted())
        waitFor("the call to start") { talking(call) }
        call.findViewById<View>(R.id.chat_view).findViewById<View>(R.id.iv_send_gift).performClick()
        val gifts = start(GiftPopActivity::class.java, waitForStart(GiftPopActivity::class.java))
        var rose: View? = null
        waitFor("the gifts") {
            rose = views(gifts.window.decorView).firstOrNull { it.id == R.id.gift_price && (it as TextView).text == "10" }
            rose != null
        }
        generateSequence(rose) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()
        click(gifts, R.id.buy_btn)
        waitFor("the gift at the host") { atHost.any { it.content is CustomGiftMessage } }
        assertEquals(600L - 10, user.diamonds)
        assertEquals(5L, host.balanceCents)
        assertTrue(gifts.isFinishing)
    }

    /**
     * A user of her group starts its voice chat; his app's invite rings on the group waiting
     * screen, the host joins, and the user who is talking shows among the members.
     */
    @Test
    fun theHostJoinsHerGroupsVoiceChat() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        val user = server.api.addUser("Bob", "1", 600)
        signInApp(host)
        val invite = JSONObject().put("connType", "0").put("agoraToken", "rtc_group").put("channelName", "g1")
            .put("id", "g1_1").put("uid", user.uid).put("nickname", "Bob").put("method", "2")
            .put("groupName", "Ana's group").put("groupAvatar", "")
        joinAs(user, invite).disableVideo()
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid,
            GroupVoiceCMDMessage().apply { content = invite.toString() })
        val waiting = start(GroupWaitingActivity::class.java, waitForStart(GroupWaitingActivity::class.java))
        click(waiting, R.id.iv_to_start_call_group)
        val room = Robolectric.buildActivity(GroupAudioActivity::class.java, waitForStart(GroupAudioActivity::class.java))
            .setup().also { screens.add(it) }.get()
        assertEquals("g1", room.intent.getStringExtra("channelName"))
        waitFor("the host in the voice chat") { room.findViewById<View>(R.id.con_group_video).visibility == View.VISIBLE }
        waitFor("the user among the members") { (room.findViewById<RecyclerView>(R.id.group_list).adapter?.itemCount ?: 0) > 0 }
    }

    private fun views(v: View): Sequence<View> =
        if (v is ViewGroup) sequenceOf(v) + (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else sequenceOf(v)
}
