package com.ts.live.anchor.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The login screen with the account Google's sign-in gives (B1), the phone login by SMS (B2) and
 * the profile steps of a new account (B3), against the API server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun signedOut() = AccountManager.instances.logout()

    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theGoogleAccountThatTheHostGivesIsSentToTheServer() {
        val screen = start(AnchorLoginActivity::class.java)
        click(screen, R.id.google_login)
        val signIn = shadowOf(screen).nextStartedActivityForResult
        // the host answers the sign-in intent as Google's sign-in screen does
        val account = GoogleSignInAccount.zaa("g-4711", "id-token-4711", "ana@example.com", "Ana", "Ana", "",
            null, Long.MAX_VALUE / 1000, "g-4711", HashSet<Scope>())
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
            .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // this server offers the phone login only, and says so to a Google login (type 3)
        waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "login type not offered by this server" }
    }

    @Test
    fun aPhoneLoginWithTheTextedCodeLeadsANewAccountToItsProfile() {
        val login = start(AnchorLoginActivity::class.java)
        click(login, R.id.login_phone)
        val screen = start(PhoneLoginActivity::class.java, waitForStart(PhoneLoginActivity::class.java))
        click(screen, R.id.btn_next_phone)
        waitFor("the empty number's toast") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.input_phone_tip) }

        screen.findViewById<EditText>(R.id.ed_phone).setText("0123456789")
        click(screen, R.id.btn_next_phone)
        waitFor("the code step") { screen.findViewById<View>(R.id.phone_code) != null }
        val sms = server.api.smsOutbox.last()
        assertTrue(sms, sms.startsWith(screen.phoneModilCode + "+0123456789 "))
        firstEditText(screen.findViewById(R.id.phone_code))!!.setText(sms.substringAfterLast(' '))
        click(screen, R.id.btn_again_phone)
        val profile = waitForStart(PhoneUserInfoActivity::class.java)
        assertEquals(screen.phoneModilCode + "+0123456789", profile.getStringExtra("phone"))
        assertEquals(0, profile.getIntExtra("gender", -1))
    }

    @Test
    fun aNewAccountIsMadeByItsGenderAndBoundToTheHostWhoseCodeItGives() {
        val inviter = server.api.addUser("Bea", "2", 0)
        api("60+0111222333")
        val code = server.api.lastCode("60+0111222333")
        val screen = start(PhoneUserInfoActivity::class.java, Intent()
            .putExtra("code", code).putExtra("phone", "60+0111222333").putExtra("postion", 0).putExtra("gender", 0))
        click(screen, R.id.select_female)
        click(screen, R.id.login_gender)
        val confirm = ShadowDialog.getLatestDialog().window!!.decorView
        clickText(confirm, screen.getString(R.string.common_confirm))
        waitFor("the invite code step") { screen.findViewById<View>(R.id.ed_code) != null }
        assertTrue(!SaveSystemUtil.getToken().isNullOrEmpty())

        screen.findViewById<EditText>(R.id.ed_code).setText("NOPE")
        click(screen, R.id.tv_next)
        waitFor("the refusal") { screen.findViewById<View>(R.id.tv_next).isEnabled }
        assertTrue(screen.findViewById<View>(R.id.ed_code) != null)
        screen.findViewById<EditText>(R.id.ed_code).setText(inviter.inviteCode)
        click(screen, R.id.tv_next)
        waitFor("the profile step") { screen.findViewById<View>(R.id.ed_code) == null }
        assertEquals(inviter.uid, SaveSystemUtil.getInviteAnchorUid())
    }

    /** The SMS the phone step asks for. */
    private fun api(phone: String) =
        com.ts.bj.libcommon.net.ApiManager.api.getSmsLoginSend(phone.substringAfter('+'), phone.substringBefore('+')).blockingFirst()

    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }
}
