/*
 * The settings as the mine tab opens them, the block list, the language, the logout,
 * the mine tab's web pages and the analytics report of each request, through the
 * app's own screens and requests against the API server's replacement.
 */
package com.ts.bj.module.main.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import android.view.ViewGroup
import android.webkit.WebView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.KeFuWebActivity
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.manager.AccountManager
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.view.IOSSwitch
import com.ts.bj.module.main.R
import com.ts.live.anchor.login.AnchorLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test signs in a fresh host and reaches the screen under test from MainActivity's mine tab.
 * It then checks the result both on screen and through ApiManager requests to the server
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var host: Api.User

    @Before
    fun signedIn() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager() // MainActivity schedules its workers
        host = server.api.addUser("Lena", "2", 0).apply { this.host = true }
        signIn(host)
    }

    /** The mine tab's row with that name, once the menu shows it. */
    private fun row(main: MainActivity, name: String): View {
        var found: View? = null
        // The menu fills after the mine tab loads, so the search is retried until a child's
        // tv_item_name equals name. Only attached children are checked, so the row must be laid
        // out.
        waitFor("the row $name") {
            val list = main.findViewById<RecyclerView>(R.id.card_view)
            found = (0 until (list?.childCount ?: 0)).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_item_name)?.text?.toString() == name }
            found != null
        }
        return found!!
    }

    /** The settings as the host opens them: the mine tab's row, after the app fetched the switches. */
    private fun openSettings(): SettActivity {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
        // The settings row is found by the localized my_set string, so the lookup works in
        // whatever language the app is in.
        row(main, main.getString(R.string.my_set)).performClick()
        return start(SettActivity::class.java, waitForStart(SettActivity::class.java))
    }

    private fun touch(view: View) {
        // A press and a release 10 ms apart at the same point, sent as raw touch events, toggle
        // the switch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun theShieldSwitchOfTheSettingsIsKeptByTheServer() {
        val settings = openSettings()
        assertEquals(settings.getString(R.string.setting_title), settings.findViewById<TextView>(R.id.tv_title).text.toString())
        val shield = settings.findViewById<IOSSwitch>(R.id.shield_switch)
        assertTrue(shield.isShown)
        // The shield switch starts off. After the touch, the server's switch settings must report
        // distance 2.
        assertFalse(shield.isOn)
        touch(shield)
        waitFor("the shield on the server") { ApiManager.api.getSettingSwitch().blockingFirst().distance == 2 }
    }

    @Test
    fun theBlockListShowsTheBlockedUsersAndATapUnblocks() {
        val bob = server.api.addUser("Bob", "1", 0)
        // Bob is blocked through the API before the screen opens, so the block list must show him
        // on its first load. Tapping tv_cancel must then remove him from the adapter and from the
        // server's first page of 20.
        ApiManager.api.setBlock(bob.uid, "1").blockingFirst()
        val settings = openSettings()
        click(settings, R.id.tv_black_list)
        val block = start(BlockActivity::class.java, waitForStart(BlockActivity::class.java))
        waitFor("the blocked user") { block.adapter?.data?.size == 1 }
        assertEquals("Bob", block.adapter!!.data[0].nickname)
        val list = block.findViewById<RecyclerView>(R.id.recycler_view)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_cancel).performClick()
        waitFor("the unblocked row gone") { block.adapter!!.data.isEmpty() }
        assertTrue(ApiManager.api.getBlock(1, 20).blockingFirst().black_list.isNullOrEmpty())
    }

    @Test
    fun aChosenLanguageRestartsTheAppInItAndTheSameOneOnlyCloses() {
        val settings = openSettings()
        click(settings, R.id.tv_language)
        val intent = waitForStart(SetLanguageActivity::class.java)
        // saving the language the app already has changes nothing
        val same = start(SetLanguageActivity::class.java, intent)
        click(same, R.id.tv_right)
        assertTrue(same.isFinishing)
        assertNull(shadowOf(same).nextStartedActivity)

        val languages = start(SetLanguageActivity::class.java, intent)
        val list = languages.findViewById<RecyclerView>(R.id.recy_language)
        // Row 2 is chosen. The saved language must then be ms, MainActivity must restart with type
        // changeLanguage, and its mine tab must show a row named Tetapan.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.checkbox_language).performClick()
        val before = SaveSystemUtil.getLanguage()!!
        try {
            click(languages, R.id.tv_right)
            val restart = waitForStart(MainActivity::class.java)
            assertEquals("changeLanguage", restart.getStringExtra("type"))
            assertEquals("ms", SaveSystemUtil.getLanguage())
            val main = start(MainActivity::class.java, restart)
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
            row(main, "Tetapan")
        } finally {
            // The earlier language is saved back in finally, so later tests start in it even when
            // an assertion fails.
            SaveSystemUtil.saveLanguage(before)
        }
    }

    @Test
    fun logOutSignsTheHostOutAndOpensTheLogin() {
        val settings = openSettings()
        click(settings, R.id.tv_log_out)
        waitForStart(AnchorLoginActivity::class.java)
        // Logging out must open AnchorLoginActivity, clear the login flag and leave an empty saved
        // token.
        assertFalse(AccountManager.instances.isLogin)
        assertEquals("", SaveSystemUtil.getToken())
    }

    private fun shownUrl(web: WebActivity): String? {
        // The WebView sits somewhere inside lin_web, so a depth-first search finds the first one.
        // Its shadow gives the last URL it was told to load.
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return shadowOf(find(web.findViewById(com.ts.bj.libcommon.R.id.lin_web))!!).lastLoadedUrl
    }

    @Test
    fun theMineTabOpensTheFaqAndTheCustomerServicePagesOfTheConfig() {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.main_nav_me
        row(main, "FAQ").performClick()
        val faq = start(WebActivity::class.java, waitForStart(WebActivity::class.java))
        assertTrue(shownUrl(faq)!!.endsWith("/h5/faq.html")) // the config may be the one an earlier server gave
        // The customer service page opens from the main screen's content view, not from a menu
        // row.
        click(main, R.id.content)
        val service = start(KeFuWebActivity::class.java, waitForStart(KeFuWebActivity::class.java))
        assertTrue(shownUrl(service)!!.endsWith("/h5/service.html"))
    }

    @Test
    fun eachRequestIsReportedToTheAnalyticsWithItsAnswer() {
        val reports = CopyOnWriteArrayList<JSONObject>()
        // Only appNetRequest events are collected, and returning true still lets each event be
        // tracked. The list is copy-on-write so the callback can add to it while the wait below
        // reads it.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { event, properties ->
            if (event == "appNetRequest") reports.add(properties)
            true
        }
        openSettings()
        var report: JSONObject? = null
        waitFor("the report of the switches' answer") {
            // The switches request is matched by URL suffix, with both the HTTP code and the
            // body's common code at 200. The report must then carry the signed-in host's uid.
            report = reports.firstOrNull { it.optString("request_duration_url").endsWith("/common/settings/switch") &&
                it.optString("request_response_code") == "200" && it.optString("request_response_common_code") == "200" }
            report != null
        }
        assertEquals(host.uid, report!!.optString("uid"))
    }
}
