package com.ts.bj.module.main.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.jalrivio.lib.im.ry.message.CommenCMDMessage
import com.ts.bj.libcommon.dialog.MatchingDialog
import com.ts.bj.libcommon.dialog.MatchingRefusedDialog
import com.ts.bj.libcommon.dialog.TipDialog
import com.ts.bj.libcommon.view.SiteNotificationView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import apiserver.Api
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.home.MainHomeFragment
import com.ts.bj.module.main.home.recommend.HomeHotAdapter
import com.ts.bj.module.main.home.recommend.MainHomeRecommendFragment
import com.ts.bj.module.main.messages.ConversationsFragment
import com.ts.bj.module.main.mine.task.MyTaskCenterActivity
import com.jalrivio.module.earning.income.MyIncomeActivity
import com.jalrivio.module.fu.FaceBeautyActivity
import com.jalrivio.module.greet.list.ActivityAutoGreetingList
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.module.authen.IdAuthenticationActivity
import com.ts.bj.module.invite.AnchorInviteActivity
import com.ts.bj.module.main.mine.MineItemAdapter
import com.ts.bj.module.main.mine.guide.list.AnchorGuideHomeActivity
import com.ts.bj.module.main.mine.wallet.MyWalletActivity
import io.rong.imlib.ImServer
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The main shell as the app opens it for a signed-in host, against the API server's
 * replacement (stubs/server) and the in-process IM: its start with the service notice and the
 * conversations reported, no connection toast, its three tabs with the home list, the
 * conversation list with the system notices, the mine tab with the host's rows and
 * their screens, the task centre with a reward received and the flow-pool ping of MyWork.
 */
@RunWith(RobolectricTestRunner::class)
// androidx.work instrumented: WorkManager then reads the clock that the main looper's delays run on
@Config(instrumentedPackages = ["androidx.work"])
class MainActivityTest {
    private lateinit var host: Api.User
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun signIn() {
        AppDriver.startWorkManager()
        ImServer.reset()
        host = server.api.addUser("Ana", "2", 0).also { it.host = true }
        SaveSystemUtil.saveToken(server.api.tokenFor(host))
        AccountManager.instances.accountInfo = Gson().fromJson(
            """{"uid":"${host.uid}","nickname":"Ana","gender":"2","im_token":"${ImServer.issueToken(host.uid)}"}""",
            AccountInfo::class.java)
        AccountManager.instances.isLogin = true
    }

    @After
    fun close() {
        server.api.serviceNotice[0] = "0"
        started.forEach { it.pause().stop().destroy() }
        ImServer.reset()
    }

    private fun <T : android.app.Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().also { started.add(it) }.get()

    /** Runs the main looper and its clock (layout, animations) until value gives non-null (the answers come on other threads). */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        var got: T? = null
        AppDriver.waitFor(what) { value().also { got = it } != null }
        return got!!
    }

    private fun texts(list: RecyclerView?, id: Int): List<String> = (0 until (list?.childCount ?: 0))
        .mapNotNull { list!!.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    @Test
    fun theThreeTabsOpenOnTheHomeListOfTheServersUsersUnderItsBanners() {
        server.api.addUser("Bob", "1", 0)
        server.api.addUser("Carl", "1", 0)
        val main = start(MainActivity::class.java)
        assertEquals(3, main.findViewById<BottomNavigationView>(R.id.nav_view).menu.size())
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainHomeFragment>().single()
        val list = waitFor("the recommended list") {
            home.childFragmentManager.fragments.filterIsInstance<MainHomeRecommendFragment>().singleOrNull()
                ?.view?.findViewById<RecyclerView>(R.id.recycler_view)
        }
        // the list's rows as its adapter binds them (Robolectric lays out no rows under the nested pagers)
        val names = waitFor("the recommended users") {
            (list.adapter as HomeHotAdapter).data.map { it.nickname }.takeIf { it.size >= 2 }
        }
        assertEquals(listOf("Carl", "Bob"), names.take(2))
        waitFor("the server's banners") { home.mainBannerView?.takeIf { it.isShown && home.mainBannerAdapter?.realCount == 2 } }
    }

    @Test
    fun aUsersMessageAndTheSystemNoticesAreInTheConversationList() {
        server.api.notice(host, "Welcome", "Your profile is live")
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_messages
        val user = server.api.addUser("Bob", "1", 0)
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        val conversations = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<ConversationsFragment>().single()
        val targets = waitFor("both conversations") {
            conversations.conversationListFragment?.getConversationListViewModel()?.getConversationListLiveData()?.value
                ?.map { it.mCore.conversationType to it.mCore.targetId }?.takeIf { it.size >= 2 }
        }
        assertTrue(targets.toString(), (Conversation.ConversationType.PRIVATE to user.uid) in targets)
        assertTrue(targets.toString(), (Conversation.ConversationType.SYSTEM to "admin1") in targets)
    }

    /** The auto greeting's button, sending, comes back with the round's result from the IM ("admin"'s command). */
    @Test
    fun theAutoGreetingButtonComesBackWithTheRoundsResult() {
        server.api.addUser("Bob", "1", 0)
        ApiManager.api.sayHiAdd("1", "", "Nice to meet you").blockingFirst()
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_messages
        val conversations = waitFor("the conversations") {
            main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<ConversationsFragment>().singleOrNull()?.takeIf { it.autoSayHiView != null }
        }
        val sending = "    " + main.getString(R.string.main_say_hi_sending) + "    "
        conversations.autoSayHiView!!.performClick()
        assertEquals(sending, conversations.autoSayHiTitle!!.text.toString())
        waitFor("the round's result") { conversations.autoSayHiTitle!!.text.takeIf { it.toString() != sending } }
        assertEquals(View.VISIBLE, conversations.autoSayHiContent!!.visibility)
        assertEquals("Bob", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.secondTv).text.toString())
    }

    @Test
    fun mainsStartShowsTheServersServiceNoticeAndReportsTheConversationsWithoutAConnectionToast() {
        server.api.serviceNotice.apply { this[0] = "1"; this[1] = "Maintenance"; this[2] = "Calls pause at 02:00"; this[3] = "" }
        // a user's message waits for the host: main's start reports her conversations to the server
        val user = server.api.addUser("Bob", "1", 0)
        ImServer.sendMessage(user.uid, Conversation.ConversationType.PRIVATE, host.uid, TextMessage.obtain("hi"))
        val main = start(MainActivity::class.java)
        val notice = waitFor("the service notice") { (ShadowDialog.getLatestDialog() as? TipDialog)?.takeIf { it.isShowing } }
        val texts = generateSequence(listOf(notice.window!!.decorView)) { views ->
            views.flatMap { (it as? ViewGroup)?.children?.toList() ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        assertTrue(texts.toString(), texts.containsAll(listOf("Maintenance", "Calls pause at 02:00")))
        waitFor("the reported conversation") { ApiManager.api.getImList().blockingFirst().list.takeIf { l -> l.any { it.uid == user.uid } } }
        assertFalse(ShadowToast.showedToast(main.getString(R.string.connect_error)))
        assertFalse(ShadowToast.showedToast(main.getString(R.string.unknown_error)))
    }

    @Test
    fun theMineTabShowsTheUserCentre() {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
        waitFor("the user centre") { main.findViewById<TextView>(R.id.user_id).text.takeIf { it.contains(host.uid) } }
        assertEquals("Ana", main.findViewById<TextView>(R.id.me_nick_name).text.toString())
    }

    @Test
    fun theMineTabListsAHostsRowsAndTheChargeCardAndEachOpensItsScreen() {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
        // the user centre first: the verification row acts on its status (a new host: the face check)
        waitFor("the user centre") { main.findViewById<TextView>(R.id.user_id).text.takeIf { it.contains(host.uid) } }
        val rows = main.findViewById<RecyclerView>(R.id.card_view)
        val adapter = rows.adapter as MineItemAdapter
        val screens = linkedMapOf("money" to AnchorGuideHomeActivity::class.java, "invite" to AnchorInviteActivity::class.java,
            "phrase" to ActivityAutoGreetingList::class.java, "income" to MyIncomeActivity::class.java,
            "balance" to MyWalletActivity::class.java, "verification" to IdAuthenticationActivity::class.java,
            "faq" to WebActivity::class.java, "face" to FaceBeautyActivity::class.java,
            "commission" to CommissionActivity::class.java, "setting" to SettActivity::class.java)
        waitFor("the config's rows") { adapter.data.map { it.mark }.takeIf { it == screens.keys.toList() } }
        adapter.data.forEachIndexed { i, row ->
            // each row as the list binds it (Robolectric may lay out only some of them), tapped
            adapter.createViewHolder(rows, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.performClick()
            AppDriver.waitForStart(screens.getValue(row.mark))
        }
        assertTrue(main.findViewById<View>(R.id.con_mine_charge).isShown)
        main.findViewById<View>(R.id.go_charge).performClick()
        AppDriver.waitForStart(ChargeActivity::class.java)
    }

    @Test
    fun theTaskCentreListsTheServersTasksByTypeAndADoneTasksRewardIsReceivedOnce() {
        host.birthday = 631152000 // her profile is complete
        val tasks = start(MyTaskCenterActivity::class.java)
        val list = tasks.findViewById<RecyclerView>(R.id.recycler_view)
        val names = waitFor("the newcomer tasks") { texts(list, R.id.item_title_tv).takeIf { it.isNotEmpty() } }
        assertEquals(listOf("Complete your profile", "Invite a host"), names)
        assertEquals(listOf("Receive", "Go"), texts(list, R.id.item_button))

        list.getChildAt(0).findViewById<View>(R.id.item_button).performClick()
        waitFor("the received reward") { texts(list, R.id.item_button).takeIf { it[0] == "Received" } }
        assertEquals(100L, host.balanceCents)
    }

    @Test
    fun myWorkPingsTheFlowPoolEveryFiveMinutes() {
        val main = start(MainActivity::class.java)
        val pool = {
            WorkManager.getInstance(main).getWorkInfosByTag("POOL_WORK").get().filter { it.state == WorkInfo.State.ENQUEUED }.map { it.id }
        }
        val first = pool().single()
        // WorkManager 2.7 times the delay from its enqueue on the wall clock, which a loaded machine takes
        // seconds to reach the scheduling with: the looper's clock may start a few seconds into the five minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290))
        assertEquals(null, host.settings["flow_pool"])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitFor("the flow-pool ping") { host.settings["flow_pool"] }
        waitFor("the next ping scheduled") { pool().singleOrNull()?.takeIf { it != first } }
    }

    /** The host's messages tab with its match button, once the matching config has come. */
    private fun matchButton(main: MainActivity): TextView {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_messages
        waitFor("the match button") { main.findViewById<View>(R.id.matching_layout)?.takeIf { it.isShown } }
        return main.findViewById(R.id.matching_btn)
    }

    /** A verified host's main, matching once her tap on the match button is answered; gives main and the button. */
    private fun matching(): Pair<MainActivity, TextView> {
        host.verification = 2
        val main = start(MainActivity::class.java)
        val button = matchButton(main)
        button.performClick()
        waitFor("matching") { host.settings["matching"]?.takeIf { button.text == main.getString(R.string.lighting_matching) } }
        return main to button
    }

    @Test
    fun lightningMatchingRunsWithItsHeartbeatUntilItsDurationEnds() {
        val (main, button) = matching()
        // matching_duration (60 s) later MatchDurationWork stops it, on the server too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor("the stop") { button.text.takeIf { it == main.getString(R.string.lighting_match) } }
        assertEquals(null, host.settings["matching"])
        assertEquals(false, AccountManager.instances.isMatching)
    }

    /** She stops matching by hand: the server and the button stop, and a new match starts. */
    @Test
    fun stoppedMatchingShowsTheStartAgainAndANewMatchStarts() {
        val (main, button) = matching()
        button.performClick()
        waitFor("the stop") { button.text.takeIf { it == main.getString(R.string.lighting_match) && host.settings["matching"] == null } }
        assertEquals(false, AccountManager.instances.isMatching)
        button.performClick()
        waitFor("matching again") { host.settings["matching"]?.takeIf { button.text == main.getString(R.string.lighting_matching) } }
    }

    @Test
    fun aMatchLeftUnansweredPausesMatchingAndANewStartIsRefused() {
        val (main, button) = matching()
        // IM command 20: a user was matched with her; she lets the countdown run out
        ImServer.sendMessage("admin", Conversation.ConversationType.PRIVATE, host.uid,
            CommenCMDMessage().apply { type = "20"; customContent = "{}" })
        waitFor("the match dialog") { (ShadowDialog.getLatestDialog() as? MatchingDialog)?.takeIf { it.isShowing } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        waitFor("the time-out ban") { host.settings["match_ban"]?.takeIf { host.settings["matching"] == null } }
        waitFor("the button reset") { button.text.takeIf { it == main.getString(R.string.lighting_match) } }
        ShadowDialog.getLatestDialog().dismiss()
        button.performClick()
        waitFor("the refusal") { (ShadowDialog.getLatestDialog() as? MatchingRefusedDialog)?.takeIf { it.isShowing } }
        assertEquals(null, host.settings["matching"])
    }

    @Test
    fun imCommand27ShowsTheSiteBanner() {
        val main = start(MainActivity::class.java)
        ImServer.sendMessage("admin", Conversation.ConversationType.PRIVATE, host.uid,
            CommenCMDMessage().apply { type = "27"; customContent = """{"content":"Mia is online now","avatar":""}""" })
        val banner = main.findViewById<ViewGroup>(android.R.id.content).children.filterIsInstance<SiteNotificationView>().single()
        // the start's empty message slides through first, then hers, with the banner's strip shown
        waitFor("the banner") {
            banner.findViewById<TextView>(com.ts.bj.libcommon.R.id.marqueeView).text.toString().takeIf { it == "Mia is online now" }
        }
        assertTrue(banner.findViewById<View>(com.ts.bj.libcommon.R.id.lin_site).visibility == View.VISIBLE)
    }
}
