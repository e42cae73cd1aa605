package com.ts.bj.lib.net

import android.os.Looper
import apiserver.Api
import apiserver.ApiServer
import com.google.gson.Gson
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.AnchorWalletData
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.JwtBean
import com.ts.bj.libcommon.bean.RegImData
import com.ts.bj.libcommon.bean.SendSmsBean
import com.ts.bj.libcommon.bean.authentication.SmsVerifyBean
import com.ts.bj.libcommon.bean.login.UpPhoneLoginBean
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.net.BasicResponse
import io.reactivex.Observable
import io.rong.imlib.RongIMClient
import okhttp3.Interceptor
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
import org.robolectric.util.ReflectionHelpers
import retrofit2.HttpException
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The phone login against the API server's replacement (stubs/server), through NetHelper with the
 * app's beans and envelope. ApiService, its converter and ParamInterceptor are still left out of
 * the build, so LoginCalls repeats the ApiService methods of these jobs (with the fields that
 * matter here), and the token goes in the Authorization header as ParamInterceptor puts it.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServerLoginTest {
    interface LoginCalls {
        @GET("/common/sms/loginsend") @Headers("group: COMMON")
        fun getSmsLoginSend(@Query("mobile") mobile: String, @Query("mobile_prefix") prefix: String,
                            @Query("event_type") eventType: Int, @Query("method") method: String): Observable<BasicResponse<SendSmsBean>>

        @FormUrlEncoded @POST("/common/sms/loginverify") @Headers("group: COMMON")
        fun toSmsLoginVerify(@Field("code") code: String, @Field("mobile") mobile: String,
                             @Field("mobile_prefix") prefix: String): Observable<BasicResponse<SmsVerifyBean>>

        @POST("/users/login") @Headers("group: USER")
        fun userLogin(@Body body: RequestBody): Observable<BasicResponse<AccountInfo>>

        @GET("/users/info") @Headers("group: USER")
        fun userInfo(): Observable<BasicResponse<AccountInfo>>

        @GET("/users/jwt") @Headers("group: USER")
        fun refreshJwt(): Observable<BasicResponse<JwtBean>>

        @GET("/im/reg") @Headers("group: IM")
        fun imReg(@Query("nick") nick: String, @Query("avatar") avatar: String): Observable<BasicResponse<RegImData>>

        @FormUrlEncoded @POST("/account/consume") @Headers("group: ACCOUNT")
        fun consume(@Field("consume_type") type: String, @Field("id") id: String, @Field("earn_uid") earnUid: String,
                    @Field("times") times: String, @Field("scenario") scenario: String): Observable<BasicResponse<BaseData>>

        @GET("/account/anchorWallet") @Headers("group: ACCOUNT")
        fun accountAnchorWallet(): Observable<BasicResponse<AnchorWalletData>>

        @FormUrlEncoded @POST("/account/anchor/profile/add") @Headers("group: ACCOUNT")
        fun accountWithdrawInfo(@Field("account_no") accountNo: String, @Field("payment_type") paymentType: String,
                                @Field("sn") sn: String): Observable<BasicResponse<BaseData>>

        @FormUrlEncoded @POST("/account/anchor/withdraw") @Headers("group: ACCOUNT")
        fun accountWithdraw(@Field("dollar") cents: Int, @Field("channel_id") channelId: String,
                            @Field("sn") sn: String): Observable<BasicResponse<BaseData>>
    }

    companion object {
        val server: ApiServer by lazy { ApiServer.start() }
        var token: String? = null
        val api: LoginCalls by lazy {
            server
            ReflectionHelpers.setField(NetHelper, "retrofit", null) // a test app's NetTask may have built it
            NetHelper.init(EnvManager.getInstances().host + "/", Interceptor { chain ->
                val request = chain.request()
                chain.proceed(token?.let { request.newBuilder().addHeader("Authorization", it).build() } ?: request)
            }, GsonConverterFactory.create())
            NetHelper.getApiService(LoginCalls::class.java)
        }
    }

    /** As PhoneLoginViewModel.loginRequest sends it: type 4, "prefix+number", the SMS code. */
    private fun login(phone: String, code: String, gender: Int): AccountInfo {
        val body = Gson().toJson(UpPhoneLoginBean(4, phone, "", gender, "", "", 0, ArrayList(), "", code))
        return api.userLogin(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
            .blockingFirst().data!!
    }

    private fun loginNew(number: String): AccountInfo {
        api.getSmsLoginSend(number, "60", 1, "0").blockingFirst()
        val code = server.api.lastCode("60+$number")
        assertFalse(api.toSmsLoginVerify("x$code", number, "60").blockingFirst().data!!.ok)
        assertTrue(api.toSmsLoginVerify(code, number, "60").blockingFirst().data!!.ok)
        // a new account first comes back without a gender, and is made by the login that gives one
        assertEquals("0", login("60+$number", code, 0).gender)
        return login("60+$number", code, 2).also { token = it.access_token }
    }

    @Test
    fun phoneLoginWithTheSentCodeGivesTheAccountAndItsImToken() {
        val account = loginNew("111222333")
        val info = api.userInfo().blockingFirst()
        assertEquals(200, info.code)
        assertEquals(account.uid, info.data!!.uid)
        assertEquals("2", info.data!!.gender)

        RongIMClient.init(RuntimeEnvironment.getApplication(), EnvManager.getInstances().imAppKey)
        var connectedAs: String? = null
        RongIMClient.connect(api.imReg("Ana", "").blockingFirst().data!!.token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) { connectedAs = userId }
            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {}
            override fun onDatabaseOpened(status: RongIMClient.DatabaseOpenStatus) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(account.uid, connectedAs)
    }

    @Test
    fun aTokenRefreshedInTimeOutlivesTheOldOneWhichIsThenRefused() {
        val first = loginNew("444555666").access_token
        server.advance(Api.REFRESH_AFTER + 1)
        val refreshed = api.refreshJwt().blockingFirst().data!!
        assertTrue(refreshed.refresh_after > server.now())
        server.advance(Api.TOKEN_LIFE - Api.REFRESH_AFTER)
        token = refreshed.access_token
        assertEquals(refreshed.uid, api.userInfo().blockingFirst().data!!.uid)
        token = first
        val refused = runCatching { api.userInfo().blockingFirst() }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
    }

    @Test
    fun callsArePaidFromTheBalanceAndEarningsWithdrawnWithinTheLimits() {
        val host = loginNew("777888999")
        val hostToken = token
        token = server.api.tokenFor(server.api.addUser("Bob", "1", 500))
        assertEquals(200, api.consume("2", "1", host.uid, "8", "2").blockingFirst().code)
        assertEquals(2031, api.consume("2", "1", host.uid, "1", "2").blockingFirst().code)

        token = hostToken
        val wallet = api.accountAnchorWallet().blockingFirst().data!!
        assertEquals((8 * Api.VIDEO_PRICE / 2).toString(), wallet.balance)
        assertTrue(wallet.first_withdraw_text.isNotEmpty())
        assertEquals(2003, api.accountWithdraw(200, "BR-3", "BR").blockingFirst().code) // no account bound
        assertEquals(200, api.accountWithdrawInfo("12345", "3", "BR").blockingFirst().code)
        assertEquals(2003, api.accountWithdraw(Api.FIRST_MIN.toInt() - 1, "BR-3", "BR").blockingFirst().code)
        assertEquals(2003, api.accountWithdraw(241, "BR-3", "BR").blockingFirst().code) // above the balance
        assertEquals(200, api.accountWithdraw(200, "BR-3", "BR").blockingFirst().code)
        // after the first withdrawal the higher minimum holds
        val after = api.accountAnchorWallet().blockingFirst().data!!
        assertEquals("40", after.balance)
        assertEquals("", after.first_withdraw_text)
        assertEquals(2003, api.accountWithdraw(40, "BR-3", "BR").blockingFirst().code)
    }
}
