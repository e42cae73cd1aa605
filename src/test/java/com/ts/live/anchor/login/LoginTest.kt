/*
 * Drives the login activities under Robolectric through AppDriver, against the API server
 * replacement. The Google path answers the screen's sign-in request with a made-up result, the
 * phone path reads its code back from the server's SMS outbox, and both then feed the shared
 * signUp walk through gender, invite code, avatar, name and interests to MainActivity. Each of
 * those two tests then logs out and repeats its login through signsInAgainToMain, expecting the
 * same uid and IM user. A third test opens the profile screen directly with the extras the phone
 * step passes and checks the invite code step. Every test starts logged out and ends with the IM
 * disconnected.
 */
package com.ts.live.anchor.login

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import apiserver.Api
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.luck.picture.lib.PictureSelectorActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.activity.DevicePhotos
import com.ts.bj.module.main.activity.MainActivity
import io.rong.imlib.RongIMClient
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The login screen with the account Google's sign-in gives, the phone login by SMS and
 * the profile steps of a new account to main, against the API server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Each test starts with no account, so a login made by an earlier test in the same process
     * does not carry over.
     */
    @Before
    fun signedOut() {
        AppDriver.grantPermissions() // the avatar step's gallery
        AppDriver.startWorkManager() // main schedules its workers
        AccountManager.instances.logout()
    }

    /**
     * The IM client is reached through getInstance, so its connection is dropped after each test
     * rather than left to the next one.
     */
    @After
    fun disconnect() = RongIMClient.getInstance().disconnect()

    /**
     * Searches depth-first in child order and gives the first EditText found, or null. It is used
     * where an id names a container of the field, as phone_code does.
     */
    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    /** The login screen's Google button, answered by the host as Google's sign-in screen does with [account]. */
    private fun googleSignIn(account: GoogleSignInAccount) {
        val screen = start(AnchorLoginActivity::class.java)
        // The click waits until the Google button is visible, because the screen need not show it
        // at once.
        waitFor("the Google button") { screen.findViewById<View>(R.id.google_login).visibility == View.VISIBLE }
        click(screen, R.id.google_login)
        // Robolectric records the started sign-in activity but does not run it. This takes that
        // record so that its intent can carry the result back.
        val signIn = shadowOf(screen).nextStartedActivityForResult
        // receiveResult delivers RESULT_OK to the screen's onActivityResult under the request code
        // of that start. The extras hold the account and a success status.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
            .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
    }

    /**
     * The profile steps of a new host, from the gender on: female, her inviter's code, a photo from the
     * gallery and a name, the interests; they end on main with the IM connected as the new account.
     */
    private fun signUp(screen: PhoneUserInfoActivity, inviter: Api.User) {
        click(screen, R.id.select_female)
        click(screen, R.id.login_gender)
        // The gender choice asks for confirmation in a dialog, and its confirm button is found by
        // its text among the newest dialog's views.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, screen.getString(R.string.common_confirm))
        // Each step is recognised by a view that it shows; findViewById gives null until that step
        // is on screen.
        waitFor("the invite code step") { screen.findViewById<View>(R.id.ed_code) != null }
        screen.findViewById<EditText>(R.id.ed_code).setText(inviter.inviteCode)
        click(screen, R.id.tv_next)
        waitFor("the profile step") { screen.findViewById<View>(R.id.tv_commit) != null }

        // the device's media store holds one photo, which the host picks in the gallery
        DevicePhotos.png = ByteArrayOutputStream().also {
            // A 60 by 90 ARGB_8888 bitmap encoded as PNG; Android ignores the quality argument for
            // PNG.
            Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Registers DevicePhotos as the provider for the media store authority, so the gallery's
        // queries reach it.
        Robolectric.setupContentProvider(DevicePhotos::class.java, MediaStore.AUTHORITY)
        // Opening the image URI with id 7 returns a fresh stream over the same PNG bytes on each
        // call.
        shadowOf(AppDriver.app.contentResolver).registerInputStreamSupplier(
            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)) { DevicePhotos.png.inputStream() }
        click(screen, R.id.iv_avatar)
        // Robolectric does not launch started activities, so the intent sent by the avatar click
        // is taken here and launched by hand.
        val request = waitForStart(PictureSelectorActivity::class.java)
        val picker = start(PictureSelectorActivity::class.java, request)
        // Walks the picker's views breadth-first. Each level is every child of the level before,
        // the sequence stops at the first empty level, and first() throws if no GridView was
        // found.
        val grid = generateSequence(listOf(picker.window.decorView)) { views -> views.flatMap { v ->
            (v as? ViewGroup)?.let { g -> (0 until g.childCount).map { g.getChildAt(it) } } ?: emptyList() }.ifEmpty { null }
        }.flatten().filterIsInstance<GridView>().first()
        // The click waits until the grid's adapter holds the one photo.
        waitFor("the gallery's photo") { grid.adapter.count == 1 }
        // Clicks position 0, with no view and item id 0.
        grid.performItemClick(null, 0, 0)
        waitFor("the cropped pick") { picker.isFinishing }
        // The picker's result intent is handed to the profile screen under the request of the
        // avatar click.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        screen.findViewById<EditText>(R.id.ed_name).setText("Mia")
        click(screen, R.id.tv_commit)
        waitFor("the interests step") { screen.findViewById<View>(R.id.login_commit) != null }
        click(screen, R.id.login_commit)
        waitForStart(MainActivity::class.java)
        // On main, the IM must be connected and signed in under the account's own uid.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
            RongIMClient.getInstance().currentConnectionStatus)
        assertEquals(AccountManager.instances.uid, RongIMClient.getInstance().currentUserId)
    }

    @Test
    fun aNewGoogleAccountSignsUpThroughItsProfileToMainAndSignsInAgainToMain() {
        val inviter = server.api.addUser("Bea", "2", 0)
        // the account that Google's sign-in gives for the host's choice
        val id = "g-" + System.nanoTime()
        val account = GoogleSignInAccount.zaa(id, "id-token-$id", "mia@example.com", "Mia", "Mia", "",
            null, Long.MAX_VALUE / 1000, id, HashSet<Scope>())
        googleSignIn(account)
        // An unknown Google account lands on the profile screen, which is started with the intent
        // the login screen sent.
        val profile = waitForStart(PhoneUserInfoActivity::class.java)
        signUp(start(PhoneUserInfoActivity::class.java, profile), inviter)
        val uid = AccountManager.instances.uid
        // The nickname is read back from the server through the app's own API client.
        assertEquals("Mia", com.ts.bj.libcommon.net.ApiManager.api.userInfo().blockingFirst().nickname)

        // signed out, the same Google account signs in to main at once
        signsInAgainToMain(uid) { googleSignIn(account) }
    }

    /** Signed out, [login] brings the account [uid] back to main with the IM connected as it. */
    private fun signsInAgainToMain(uid: String, login: () -> Unit) {
        // Disconnecting the IM and logging out leave no session, so reaching main again shows that
        // the login itself signed the account in.
        RongIMClient.getInstance().disconnect()
        AccountManager.instances.logout()
        login()
        waitForStart(MainActivity::class.java)
        assertEquals(uid, AccountManager.instances.uid)
        assertEquals(uid, RongIMClient.getInstance().currentUserId)
    }

    /** The phone login from the login screen with the code the server texted to [number]; gives the screen. */
    private fun phoneLogin(number: String): PhoneLoginActivity {
        val login = start(AnchorLoginActivity::class.java)
        click(login, R.id.login_phone)
        val screen = start(PhoneLoginActivity::class.java, waitForStart(PhoneLoginActivity::class.java))
        screen.findViewById<EditText>(R.id.ed_phone).setText(number)
        click(screen, R.id.btn_next_phone)
        waitFor("the code step") { screen.findViewById<View>(R.id.phone_code) != null }
        // The newest text in the server's outbox holds the code.
        val sms = server.api.smsOutbox.last()
        // The text must begin with the screen's phoneModilCode, a plus sign, the number and a
        // space; the text itself serves as the failure message.
        assertTrue(sms, sms.startsWith(screen.phoneModilCode + "+$number "))
        // The code is the word after the last space, so a text ending in " 4821" enters 4821. The
        // field sits somewhere inside the phone_code view.
        firstEditText(screen.findViewById(R.id.phone_code))!!.setText(sms.substringAfterLast(' '))
        click(screen, R.id.btn_again_phone)
        return screen
    }

    @Test
    fun aNewPhoneAccountSignsUpThroughItsProfileToMainAndLogsInAgainToMain() {
        val inviter = server.api.addUser("Bea", "2", 0)
        // Gives nine digits that differ from run to run: the nanosecond clock modulo a billion,
        // padded on the left with 1s, so 4567 gives 111114567.
        val number = (System.nanoTime() % 1_000_000_000).toString().padStart(9, '1')
        val reports = CopyOnWriteArrayList<JSONObject>()
        // Collects the properties of each appNetRequest analytics event; returning true lets every
        // event go on to be tracked.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { event, properties ->
            if (event == "appNetRequest") reports.add(properties)
            true
        }
        val login = start(AnchorLoginActivity::class.java)
        click(login, R.id.login_phone)
        val empty = start(PhoneLoginActivity::class.java, waitForStart(PhoneLoginActivity::class.java))
        // Pressing next with no number entered must show the input hint as a toast.
        click(empty, R.id.btn_next_phone)
        waitFor("the empty number's toast") { ShadowToast.getTextOfLatestToast() == empty.getString(R.string.input_phone_tip) }

        val screen = phoneLogin(number)
        val profile = waitForStart(PhoneUserInfoActivity::class.java)
        // The phone step passes the number with its code prefix and gender 0 to the profile
        // screen.
        assertEquals(screen.phoneModilCode + "+$number", profile.getStringExtra("phone"))
        assertEquals(0, profile.getIntExtra("gender", -1))
        signUp(start(PhoneUserInfoActivity::class.java, profile), inviter)
        val uid = AccountManager.instances.uid

        // signed out, the returning host's phone login opens main with the IM connected
        signsInAgainToMain(uid) { phoneLogin(number) }
        // the analytics report of each request leaves out the token that the login gave
        assertTrue(reports.any { it.optString("request_url").endsWith("/users/login") })
        // The stored token is the one the second login gave, and no report may contain it.
        assertTrue(reports.none { it.toString().contains(SaveSystemUtil.getToken()!!) })
    }

    @Test
    fun aNewAccountIsMadeByItsGenderAndBoundToTheHostWhoseCodeItGives() {
        val inviter = server.api.addUser("Bea", "2", 0)
        // Asks the server, through the app's API, to send a code, then reads that code from the
        // server. The profile screen is then started with the extras the phone step would give it.
        api("60+0111222333")
        val code = server.api.lastCode("60+0111222333")
        val screen = start(PhoneUserInfoActivity::class.java, Intent()
            .putExtra("code", code).putExtra("phone", "60+0111222333").putExtra("postion", 0).putExtra("gender", 0))
        click(screen, R.id.select_female)
        click(screen, R.id.login_gender)
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        clickText(confirm, screen.getString(R.string.common_confirm))
        waitFor("the invite code step") { screen.findViewById<View>(R.id.ed_code) != null }
        // A token is stored once the gender is confirmed, so the account exists before the invite
        // code step.
        assertTrue(!SaveSystemUtil.getToken().isNullOrEmpty())

        screen.findViewById<EditText>(R.id.ed_code).setText("NOPE")
        click(screen, R.id.tv_next)
        // The next button being enabled again marks the refused answer. The code field still being
        // shown proves that the step did not advance.
        waitFor("the refusal") { screen.findViewById<View>(R.id.tv_next).isEnabled }
        assertTrue(screen.findViewById<View>(R.id.ed_code) != null)
        screen.findViewById<EditText>(R.id.ed_code).setText(inviter.inviteCode)
        click(screen, R.id.tv_next)
        waitFor("the profile step") { screen.findViewById<View>(R.id.ed_code) == null }
        // The accepted code moves on to the profile step and stores the inviter's uid, as
        // getInviteAnchorUid returns it.
        assertEquals(inviter.uid, SaveSystemUtil.getInviteAnchorUid())
    }

    /** The SMS the phone step asks for. */
    private fun api(phone: String) =
        com.ts.bj.libcommon.net.ApiManager.api.getSmsLoginSend(phone.substringAfter('+'), phone.substringBefore('+')).blockingFirst()

    /**
     * Searches depth-first, and any stops at the first matching TextView. The result is
     * performClick's, which is true when a click listener ran.
     */
    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }
}
