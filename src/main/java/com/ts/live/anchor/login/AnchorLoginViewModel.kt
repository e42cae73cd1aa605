/*
 * Handles the login screen's network calls and hands results to observers through LiveData. Each
 * request method passes an API call to BaseVM's subscribeCallback and posts a successful result to
 * its own MutableLiveData. loginRequest is the only method that also writes shared state. It turns
 * the login data into a JSON body, and when the reply's gender is not "0" it stores the refresh
 * time, the token and the account before posting. When a call fails, nothing is posted.
 */
package com.ts.live.anchor.login

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.banner.SplashListBean
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.login.GoogleConfigBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.login.UpLoginBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import okhttp3.MediaType
import okhttp3.RequestBody

class AnchorLoginViewModel : BaseVM() {
    fun loginRequest(
        user: String,
        type: Int,
        token: String,
        gender: Int,
        nickname: String,
        avatar: String,
        birthday: Long,
        tags: List<TagsItem>,
        install_time: Long,
        login_time: Long
    ) {
        // The empty string fills the ninth constructor slot, between tags and install_time, so
        // every other argument keeps its position.
        val bean= UpLoginBean(type, user, token, gender, nickname, avatar, birthday, tags,"",install_time, login_time)

        val convertValue = Gson().toJson(bean)
        // Gson turns the bean into JSON, and the body is sent with a UTF-8 JSON media type.
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), convertValue)

        subscribeCallback(transformLoading(ApiManager.getApi().userLogin(body)),{
            // When gender is "0", nothing is saved locally, but the account is still posted to
            // observers.
            if(it.gender !="0"){
                SaveSystemUtil.saveRefreshTime(it.refresh_after)
                SaveSystemUtil.saveToken(it.access_token)
                AccountManager.getInstances().setAccountInfo(it)
            }
            // Observers get the reply whether or not the token was saved, so they must handle the
            // gender "0" case themselves.
            accountInfoData.postValue(it)
        },{fail->  })
    }

    val loginBanner = MutableLiveData<SplashListBean>()
    fun requestLoginBanner() {
        subscribeCallback(transform(ApiManager.getApi().getSplashBannerList("2")), {
            loginBanner.postValue(it)
        }, { it1 -> })
    }

    val accountInfoData = MutableLiveData<AccountInfo>()

    val configLiveData=MutableLiveData<ConfigBean>()
    fun getConfig() {
        // The config comes through ConfigManager's callback, not subscribeCallback, and is then
        // posted to configLiveData.
        ConfigManager.getInstances().getConfig {
            configLiveData.postValue(it)
        }
    }

    val googleAuditConfig=MutableLiveData<GoogleConfigBean>()
    fun getAuditConfig() {
        subscribeCallback(transformLoading(ApiManager.getApi().getGoogleAuditConfig()),{
            googleAuditConfig.postValue(it)
        },{fail-> })
    }

}
