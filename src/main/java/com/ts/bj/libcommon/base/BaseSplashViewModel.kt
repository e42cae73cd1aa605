/*
 * Splash-stage view model that fetches host settings through a dedicated Retrofit client, requests
 * IM registration data, starts config loading and reports the app role as a string. Results of
 * getSetUrl go straight to the caller's callbacks. Results of imReg reach observers only through
 * the two LiveData fields.
 */
package com.ts.bj.libcommon.base

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.bean.RegImData
import com.ts.bj.libcommon.bean.RequestHostBean
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.net.converter.GsonConverterFactory
import com.ts.bj.libcommon.net.interceptor.ParamSetInterceptor
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

open class BaseSplashViewModel : BaseVM() {
    /**
     * Each imReg call posts to exactly one of these two fields, depending on whether the request
     * succeeds or fails.
     */
    val tokenLiveData = MutableLiveData<RegImData>()
    val tokenErrorLiveData = MutableLiveData<RequestFail>()

    fun getSetUrl(success: (data: RequestHostBean) -> Unit, fail: (data: RequestFail) -> Unit) {
        TSLog.e("request---", "url-----https://config-host.example/domain/domain.json")
        // A new client is built on every call instead of using ApiManager, so this request has its
        // own base URL and 30-second timeouts.
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(ParamSetInterceptor())
            .connectTimeout(30000L, TimeUnit.MILLISECONDS)
            .readTimeout(30000L, TimeUnit.MILLISECONDS)
            .writeTimeout(30000L, TimeUnit.MILLISECONDS)
            .build()
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://config-host.example")
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val apiService: ApiService = retrofit.create<ApiService>(ApiService::class.java)
        // Nothing is stored here; the parsed RequestHostBean or the RequestFail goes only to the
        // caller's lambdas.
        subscribeCallback(
            transform(apiService.getSetUrl()),
            success, fail
        )
    }

    fun imReg(nick: String, avator: String) {
        subscribeCallback(
            transform(
                ApiManager.getApi().imReg(
                    nick, avator
                )
            ),
            { data: RegImData ->
                tokenLiveData.postValue(
                    data
                )
            },
            { data: RequestFail -> tokenErrorLiveData.postValue(data) }
        )
    }

    public fun getConfig() {
        // Delegates to the ConfigManager singleton; this model keeps no result from the call.
        ConfigManager.getInstances().getConfig()
    }

    public fun getConfigType(): String {
        // Any role other than anchor falls back to "user".
        return if (AppUtils.appIsLisaAnchor()) {
            "anchor"
        } else {
            "user"
        }
    }
}
