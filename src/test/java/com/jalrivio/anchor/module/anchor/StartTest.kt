package com.jalrivio.anchor.module.anchor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.net.SingleViewModel
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.activity.ChargeActivity
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.activity.SettActivity
import com.ts.live.anchor.login.AnchorLoginActivity
import io.rong.imlib.ImServer
import io.rong.imlib.RongIMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The start, the sign-in link, the session's refresh and end, the version check
 * and the global handling of error codes, from MyApplication and SplashActivity against
 * the API server's replacement and the IM replacement.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun host() = server.api.addUser("Ana", "2", 0).apply { host = true; birthday = 946684800 }

    private fun link(code: String) = Intent(Intent.ACTION_VIEW, Uri.parse("lisa-anchor://sso/login?code=$code"))

    @Before
    fun signedOut() {
        AppDriver.grantPermissions()
        // signed out as the app's own sign-out leaves it (BaseActivity.gotoLogin): no events of an earlier session kept
        AccountManager.instances.logout()
        LiveDataBus.get().clearAll()
    }

    @Test
    fun theAppStartsAndTheSplashOpensLoginWithoutASessionAndMainWithOne() {
        assertTrue(AppDriver.app is MyApplication)
        start(SplashActivity::class.java)
        waitForStart(AnchorLoginActivity::class.java)

        val host = host()
        signIn(host)
        start(SplashActivity::class.java)
        // the IM token comes from /im/reg, and the IM connects with it before main opens
        waitForStart(MainActivity::class.java)
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
            RongIMClient.getInstance().currentConnectionStatus)
        assertEquals(host.uid, RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun aRefusedPermissionIsExplainedAndLeadsToTheAppsSettings() {
        shadowOf(AppDriver.app).denyPermissions(Manifest.permission.CAMERA)
        val screen = start(SplashActivity::class.java)
        val asked = shadowOf(screen).lastRequestedPermission
        // the person allows all but the camera
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, asked.requestedPermissions.map {
            if (it == Manifest.permission.CAMERA) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }.toIntArray())
        val dialog = checkNotNull(ShadowDialog.getLatestDialog()) { "no dialog, the splash finishing: " + screen.isFinishing }
        val text = dialog.findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text, text.endsWith(screen.getString(R.string.pemission_camera) + ","))
        dialog.findViewById<View>(R.id.tv_next).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun permissionsAllGrantedInTheDialogOpenTheNextScreenOnce() {
        shadowOf(AppDriver.app).denyPermissions(Manifest.permission.CAMERA)
        val screen = start(SplashActivity::class.java)
        val asked = shadowOf(screen).lastRequestedPermission
        // the person allows them all
        shadowOf(AppDriver.app).grantPermissions(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitForStart(AnchorLoginActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(AppDriver.app).nextStartedActivity?.component?.className)
    }

    @Test
    fun aSignInLinkLogsTheHostInAndASpentCodeEndsAtLogin() {
        val host = host()
        val code = server.api.ssoCode(host)
        start(SplashActivity::class.java, link(code))
        waitForStart(MainActivity::class.java)
        assertTrue(AccountManager.instances.isLogin)
        assertEquals(host.uid, AccountManager.instances.uid)

        // the same link again: the session is ended first, and the refused code leads to login
        start(SplashActivity::class.java, link(code))
        waitForStart(AnchorLoginActivity::class.java)
        assertFalse(AccountManager.instances.isLogin)
        assertEquals("", SaveSystemUtil.getToken())
    }

    @Test
    fun theTokenIsRenewedAfterItsTimeAndAnExpiredSessionEndsAtLogin() {
        signIn(host())
        val first = SaveSystemUtil.getToken()
        // a refresh whose answer an earlier test's sandbox dropped would hold this one back
        SingleViewModel::class.java.getDeclaredField("refreshStart").apply { isAccessible = true }.setBoolean(SingleViewModel, false)
        server.advance(Api.REFRESH_AFTER + 1)
        // a day later the host opens the app: the first answer's server time is past the refresh time
        start(SplashActivity::class.java)
        waitFor("a new token") { SaveSystemUtil.getToken() != first }
        assertTrue(SaveSystemUtil.getRefreshTime() >= server.now() + Api.REFRESH_AFTER - 60)

        // a week later the token has expired: the server refuses it (HTTP 401) and the app signs out
        server.advance(Api.TOKEN_LIFE + 1)
        start(SplashActivity::class.java)
        waitForStart(AnchorLoginActivity::class.java)
        assertFalse(AccountManager.instances.isLogin)
    }

    /**
     * The host on main, connected to the IM, when [kick] happens: the dialog's message, whose OK takes
     * her to login signed out.
     */
    private fun kickedOutOfMain(host: Api.User, kick: () -> Unit): String {
        signIn(host)
        start(SplashActivity::class.java)
        waitForStart(MainActivity::class.java)
        AppDriver.startWorkManager()
        start(MainActivity::class.java)
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
            RongIMClient.getInstance().currentConnectionStatus)
        kick()
        waitFor("the kick-out dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitForStart(AnchorLoginActivity::class.java)
        assertFalse(AccountManager.instances.isLogin)
        assertEquals("", SaveSystemUtil.getToken())
        return message
    }

    @Test
    fun aLoginOnAnotherDeviceKicksTheHostOutToLogin() {
        val host = host()
        // the same account connects to the IM from another device (a token of its own from /im/reg)
        val message = kickedOutOfMain(host) { ImServer.connectElsewhere(ImServer.issueToken(host.uid)) }
        assertEquals(AppDriver.app.getString(R.string.em_account_connect_conflict), message)
    }

    @Test
    fun anAccountBlockedOnTheImIsSignedOutToLogin() {
        val host = host()
        // the IM's CONN_USER_BLOCKED comes to the app as "kicked_by_admin", a message of its own
        val message = kickedOutOfMain(host) { ImServer.blockUser(host.uid, true) }
        assertEquals(AppDriver.app.getString(R.string.network_error), message)
        ImServer.blockUser(host.uid, false)
    }

    @Test
    fun aNewerReleaseOffersAnUpdateThatTheServerCanForce() {
        signIn(host())
        server.api.release[0] = (AppUtils.getAppVersionCode().toLong() + 1).toString()
        server.api.release[1] = "1.0.1"
        server.api.release[4] = "2"
        val screen = start(SettActivity::class.java)
        click(screen, com.ts.bj.module.main.R.id.tv_version)
        waitFor("the update dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.upgrade_btn) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.0.1", dialog.findViewById<TextView>(R.id.new_version).text.toString())
        // a forced update has no cancel button and is not dismissed by the back key
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cancel_btn).visibility)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun errorCodesOpenTheRechargeScreenOrTellTheHost() {
        val screen = start(AnchorLoginActivity::class.java)
        // 2031 (balance too low) is handled by the start's RequestErrorTask, which runs once the main thread is idle
        waitFor("the start's RequestErrorTask") { RequestErrorCodeManager.instances.codeMap.containsKey(2031) }
        RequestErrorCodeManager.instances.post(2031, "balance")
        waitForStart(ChargeActivity::class.java)
        RequestErrorCodeManager.instances.post(2057, "certify first")
        waitFor("the 2057 toast") { ShadowToast.getTextOfLatestToast() == "certify first" }
        // with an API path the error stays quiet
        RequestErrorCodeManager.instances.post(2057, "quiet", "/list/l")
        RequestErrorCodeManager.instances.post(401, "expired")
        waitFor("the 401 toast") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.invalid_status) }
        waitForStart(AnchorLoginActivity::class.java)
    }
}
