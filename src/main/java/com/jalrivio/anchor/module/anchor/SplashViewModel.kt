/*
 * Splash-screen view model that issues the app's startup network calls: the SSO token exchange,
 * the host-config fetch, IM registration and the matching-status check. Each call goes through
 * BaseVM helpers that take a success lambda and a failure lambda. Results reach the UI in one of
 * three ways: through paired success/error LiveData fields, through a callback pair supplied by
 * the caller, or through the global LiveDataBus. requestSsoLogin also writes the token, the
 * refresh time and the login state before it posts.
 */
package com.jalrivio.anchor.module.anchor

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.RegImData
import com.ts.bj.libcommon.bean.RequestHostBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.converter.GsonConverterFactory
import com.ts.bj.libcommon.net.interceptor.ParamSetInterceptor
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

class SplashViewModel : BaseVM() {

    companion object {
        private const val TAG_SSO = "ExternalSSO"
    }

    /**
     * Only imReg fills this pair, so each call ends in either a RegImData or a RequestFail.
     */
    val tokenLiveData = MutableLiveData<RegImData>()
    val tokenErrorLiveData = MutableLiveData<RequestFail>()

    /**
     * Only requestSsoLogin fills this pair.
     */
    val ssoLoginLiveData = MutableLiveData<AccountInfo>()
    val ssoErrorLiveData = MutableLiveData<RequestFail>()

    // The four in call form, as SplashActivity reads them.
    @JvmName("tokenLiveDataValue") fun getTokenLiveData() = tokenLiveData
    @JvmName("tokenErrorLiveDataValue") fun getTokenErrorLiveData() = tokenErrorLiveData
    @JvmName("ssoLoginLiveDataValue") fun getSsoLoginLiveData() = ssoLoginLiveData
    @JvmName("ssoErrorLiveDataValue") fun getSsoErrorLiveData() = ssoErrorLiveData

    fun requestSsoLogin(lisaCode: String) {
        TSLog.e(
            TAG_SSO,
            "requestSsoLogin start api=/users/sso/token code.len=${lisaCode.length}"
        )
        // The saved token is emptied first, so if the SSO call fails, no earlier token stays
        // saved.
        SaveSystemUtil.saveToken("")
        TSLog.e(TAG_SSO, "cleared local token before SSO POST")
        // The SSO code goes out as a raw text/plain body, not as JSON or a form field.
        val body = RequestBody.create(
            MediaType.parse("text/plain; charset=utf-8"),
            lisaCode
        )
        // On success the refresh time and token are saved, then the account and login flag are
        // set, and the LiveData is posted last. An observer reacting to it therefore finds all
        // this state already in place.
        subscribeCallback(transformLoading(ApiManager.api.userSsoLogin(body)), {
            TSLog.e(TAG_SSO, "requestSsoLogin HTTP OK uid=${it.uid} refresh_after=${it.refresh_after}")
            SaveSystemUtil.saveRefreshTime(it.refresh_after)
            SaveSystemUtil.saveToken(it.access_token)
            AccountManager.instances.accountInfo = it

            AccountManager.instances.isLogin = true
            TSLog.e(TAG_SSO, "AccountManager updated, post ssoLoginLiveData")
            ssoLoginLiveData.postValue(it)
        }, {
            TSLog.e(TAG_SSO, "requestSsoLogin HTTP fail errCode=${it.errCode} msg=${it.errorMsg}")
            // On failure only the error LiveData is posted, and the token stays empty as cleared
            // above.
            ssoErrorLiveData.postValue(it)
        })
    }

    /**
     * Builds its own Retrofit client against a fixed base URL instead of using ApiManager.api,
     * with 10,000 ms connect, read and write timeouts. Results go straight to the caller's
     * lambdas, not to LiveData.
     */
    fun getSetUrl(success: ((data: RequestHostBean) -> Unit), fail: (RequestFail) -> Unit) {
        TSLog.e("request---", "url-----https://config-host.example/domain/domain.json")
        val retrofit = Retrofit.Builder()
            .baseUrl("https://config-host.example")
            .client(
                OkHttpClient.Builder().addInterceptor(ParamSetInterceptor())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS).build()
            )
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val mApiService = retrofit.create(ApiService::class.java)
        subscribeCallback(transform(mApiService.getSetUrl()), success,fail)
    }

    fun imReg(nick: String, avatar: String) {
        subscribeCallback(transform(ApiManager.api.imReg(nick, avatar)), {
            tokenLiveData.postValue(it)
        }, {
            tokenErrorLiveData.postValue(it)
        })
    }
    /**
     * 获取匹配状态
     */
    fun getMatchingStatus() {
        // Failures are given no handler here. The bus posts true only when both flags hold;
        // otherwise nothing is posted, so listeners never receive false from this call.
        subscribeSuccessSkipError(transform(ApiManager.api.matchingAction("status")),"/list/lightning_matching/action", success = {
            if (it.status_is_matching && it.status_is_fcm){
                LiveDataBus.get().with("liveDataBusMatchingStatus").postValue(true)
            }
        })
    }
}
