/*
 * Logs in through loginNew, which requests an SMS code and reads it from the stub server. It
 * checks that a wrong code fails and the right one passes, then logs in twice and saves the token
 * and refresh time. Each later call acts as whichever account's token is saved, so switching users
 * means saving another token. code turns an outcome into 200 or the refusal's code.
 */
package com.ts.bj.lib.net

import android.os.Looper
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver
import com.google.gson.Gson
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.login.UpPhoneLoginBean
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.exception.BaseException
import com.ts.bj.libcommon.utils.SaveSystemUtil
import io.reactivex.Observable
import io.rong.imlib.RongIMClient
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The phone login, the session and the wallet against the API server's replacement (stubs/server),
 * through the app's ApiManager.api as the start sets it up (NetTask: NetHelper, ParamInterceptor
 * with the saved token, the envelope converter that turns a code other than 200 into an exception).
 */
@RunWith(RobolectricTestRunner::class)
class ApiServerLoginTest {
    private val server get() = AppDriver.server

    /**
     * Evaluates the server first on every access, then yields ApiManager.api itself.
     */
    private val api get() = server.let { ApiManager.api }

    /** The envelope's code: 200, or the code the converter throws. */
    private fun code(call: Observable<*>): Int =
        runCatching { call.blockingFirst() }.fold({ 200 }, { (it as BaseException).errorCode })

    /** As PhoneLoginViewModel.loginRequest sends it: type 4, "prefix+number", the SMS code. */
    private fun login(phone: String, code: String, gender: Int): AccountInfo {
        val body = Gson().toJson(UpPhoneLoginBean(4, phone, "", gender, "", "", 0, ArrayList(), "", code))
        return api.userLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).blockingFirst()
    }

    private fun loginNew(number: String): AccountInfo {
        // The code is looked up under the same "60+number" key that lastCode reads.
        api.getSmsLoginSend(number, "60").blockingFirst()
        val code = server.api.lastCode("60+$number")
        // Prefixing x makes a wrong code, which must be refused before the right one passes.
        assertFalse(api.toSmsLoginVerify("x$code", number, "60").blockingFirst().ok)
        assertTrue(api.toSmsLoginVerify(code, number, "60").blockingFirst().ok)
        // a new account first comes back without a gender, and is made by the login that gives one
        assertEquals("0", login("60+$number", code, 0).gender)
        // The second login, with gender 2, is the one whose tokens are kept; saving them makes
        // every later call act as this account.
        return login("60+$number", code, 2).also {
            SaveSystemUtil.saveRefreshTime(it.refresh_after)
            SaveSystemUtil.saveToken(it.access_token)
        }
    }

    @Test
    fun phoneLoginWithTheSentCodeGivesTheAccountAndItsImToken() {
        val account = loginNew("111222333")
        val info = api.userInfo().blockingFirst()
        assertEquals(account.uid, info.uid)
        assertEquals("2", info.gender)

        RongIMClient.init(RuntimeEnvironment.getApplication(), EnvManager.getInstances().imAppKey)
        var connectedAs: String? = null
        RongIMClient.connect(api.imReg("Ana", "").blockingFirst().token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) { connectedAs = userId }
            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {}
            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus) {}
        })
        // Runs the main looper's pending work so the connect callback has fired before connectedAs
        // is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(account.uid, connectedAs)
    }

    @Test
    fun aTokenRefreshedInTimeOutlivesTheOldOneWhichIsThenRefused() {
        val first = loginNew("444555666").access_token
        // Moves the clock just past REFRESH_AFTER, so the refresh is asked for after the refresh
        // point.
        server.advance(Api.REFRESH_AFTER + 1)
        val refreshed = api.refreshJwt().blockingFirst()
        assertTrue(refreshed.refresh_after > server.now())
        // Time since the login is now REFRESH_AFTER + 1 + TOKEN_LIFE - REFRESH_AFTER = TOKEN_LIFE
        // + 1. That is one past the first token's life, while the refreshed one, issued
        // REFRESH_AFTER + 1 later, is still accepted, as the next assertion shows.
        server.advance(Api.TOKEN_LIFE - Api.REFRESH_AFTER)
        SaveSystemUtil.saveToken(refreshed.access_token)
        assertEquals(refreshed.uid, api.userInfo().blockingFirst().uid)
        SaveSystemUtil.saveToken(first)
        // The first token, now past its life, is refused with 401.
        assertEquals(401, code(api.userInfo()))
    }

    @Test
    fun callsArePaidFromTheBalanceAndEarningsWithdrawnWithinTheLimits() {
        val host = loginNew("777888999")
        // Kept so the wallet checks can act as the host again after the payer's calls.
        val hostToken = SaveSystemUtil.getToken()!!
        SaveSystemUtil.saveToken(server.api.tokenFor(server.api.addUser("Bob", "1", 500)))
        for (round in 1..8) assertEquals(200, code(api.consume("2", "1", host.uid, "$round", "2"))) // a minute each
        // The ninth minute is refused with 2031: 500 diamonds pay for eight minutes but not nine.
        assertEquals(2031, code(api.consume("2", "1", host.uid, "9", "2")))

        SaveSystemUtil.saveToken(hostToken)
        val wallet = api.accountAnchorWallet().blockingFirst()
        // The host gets half of each minute's price. The limits below show this is 240, since 241
        // is above it and withdrawing 200 leaves 40.
        assertEquals((8 * Api.VIDEO_PRICE / 2).toString(), wallet.balance)
        assertTrue(wallet.first_withdraw_text.isNotEmpty())
        assertEquals(2003, code(api.accountWithdraw(200, "BR-3", "BR"))) // no account bound
        // Binds a withdrawal account; from here on, refusals come from the amount.
        assertEquals(200, code(api.accountWithdrawInfo("", "", "", "", "12345", "", "", "3", "BR", "")))
        assertEquals(2003, code(api.accountWithdraw(Api.FIRST_MIN.toInt() - 1, "BR-3", "BR")))
        assertEquals(2003, code(api.accountWithdraw(241, "BR-3", "BR"))) // above the balance
        assertEquals(200, code(api.accountWithdraw(200, "BR-3", "BR")))
        // after the first withdrawal the higher minimum holds
        val after = api.accountAnchorWallet().blockingFirst()
        assertEquals("40", after.balance)
        assertEquals("", after.first_withdraw_text)
        // Even the whole remaining 40 is refused.
        assertEquals(2003, code(api.accountWithdraw(40, "BR-3", "BR")))
    }
}
