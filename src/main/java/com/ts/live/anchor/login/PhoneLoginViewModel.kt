/*
 * Runs the phone login flow by loading area codes, sending and checking SMS codes, posting a JSON
 * login request and fetching config, and it publishes results through LiveData fields that the
 * screen observes. Loading the area codes starts a location-based lookup, and that lookup matches
 * the server's area against the list already posted to phoneCodeBean, so the list must load first.
 * mob and mobilePrefix hold the number from the most recent SMS or verify call. Login saves the
 * token and account only when the returned gender is not "0", but it always posts the result.
 */
package com.ts.live.anchor.login

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.PhoneCodeBean
import com.ts.bj.libcommon.bean.PhoneItemBean
import com.ts.bj.libcommon.bean.SendSmsBean
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.bean.login.UpPhoneLoginBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog

import okhttp3.MediaType
import okhttp3.RequestBody

class PhoneLoginViewModel : BaseVM() {
    var smsVerify = MutableLiveData<Boolean>()
    var mob = ""
    var mobilePrefix = ""
    val accountInfoData = MutableLiveData<AccountInfo>()
    val phoneCodeBean = MutableLiveData<PhoneCodeBean>()
    val configLiveData = MutableLiveData<ConfigBean>()
    var sendMethod = ""

    fun getPhoneCode() {
        subscribeCallback(
            transformLoading(ApiManager.api.commonPhoneAreaCode()),
            {
                phoneCodeBean.postValue(it)
                // This starts only after the code list has arrived, because the match in
                // requestLocationAreaCode searches that list.
                requestLocationAreaCode()
            },
            {
            }
        )
    }

    /**
     * The number is stored before sending, and the result goes straight to the caller's callbacks
     * instead of to LiveData.
     */
    fun setSmsLoginSend(mobile: String, mobile_prefix: String, sucess: (SendSmsBean) -> Unit, fail: (RequestFail) -> Unit) {
        mob = mobile
        mobilePrefix = mobile_prefix
        subscribeCallback(
            transform(ApiManager.api.getSmsLoginSend(mobile, mobile_prefix, 1)),
            sucess,
            fail
        )
    }

    /**
     * This sends the same request with an extra "1" argument, keeps only the returned method in
     * sendMethod and ignores failures.
     */
    fun setSmsLoginSendWhatsApp(mobile: String, mobile_prefix: String) {
        mob = mobile
        mobilePrefix = mobile_prefix
        subscribeCallback(
            transform(ApiManager.api.getSmsLoginSend(mobile, mobile_prefix, 1, "1")),
            {
                sendMethod = it.method
            },
            {
            }
        )
    }

    fun toSmsLoginVerify(code: String, mobile: String, mobile_prefix: String) {
        mob = mobile
        mobilePrefix = mobile_prefix
        subscribeCallback(
            transformLoading(ApiManager.api.toSmsLoginVerify(code, mobile, mobile_prefix)),
            {
                // Only the ok flag is posted; a failed request posts false.
                smsVerify.postValue(it.ok)
            },
            {
                smsVerify.postValue(false)
            }
        )
    }

    fun loginRequest(
        user: String, type: Int, token: String,
        gender: Int, nickname: String, avatar: String, birthday: Long,
        code: String, tags: List<TagsItem>
    ) {
        val bean = UpPhoneLoginBean(
            type, user, token, gender, nickname, avatar, birthday, tags, "", code
        )
        // Gson serializes the bean, which is sent as a UTF-8 JSON body.
        val bodystr = Gson().toJson(bean)
        val requestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodystr)
        subscribeCallback(
            transformLoading(ApiManager.api.userLogin(requestBody)),
            {
                // A gender of "0" skips saving the refresh time, token and account, but
                // accountInfoData still receives the result.
                if (it.gender != "0") {
                    SaveSystemUtil.saveRefreshTime(it.refresh_after)
                    SaveSystemUtil.saveToken(it.access_token)
                    AccountManager.getInstances().setAccountInfo(it)
                }
                accountInfoData.postValue(it)
            },
            {
            }
        )
    }

    fun getConfig() {
        ConfigManager.getInstances().getConfig {
            configLiveData.postValue(it)
        }
    }


//**************************** 通过地址获取区号 **************************************************

    val locationPhoneCode = MutableLiveData<PhoneItemBean>()
    /**
     * This holds the raw area from the server even when no list item matches it.
     */
    var locationCode = ""
    fun requestLocationAreaCode() {
        val locationInfo = SaveSystemUtil.getLocationInfo()
        TSLog.e("locationInfo === $locationInfo")
        // 10000.0 marks an unknown coordinate
        if (locationInfo.longitude == 10000.0 || locationInfo.latitude == 10000.0) {
            return
        }
        subscribeSuccessSkipError(
            transform(
                ApiManager.api.commonLocationPhoneAreaCode(locationInfo.longitude.toString(), locationInfo.latitude.toString())
            ),
            "/common/phone_prefix"
        ) {
            locationCode = it.area
            // The server area carries a leading plus and list codes do not, so an area of "+44"
            // matches an item whose code is "44". Nothing is posted if the list is empty, unloaded
            // or has no match.
            phoneCodeBean.value?.codes?.firstOrNull { item -> locationCode == "+" + item.code }?.let { bean ->
                locationPhoneCode.postValue(bean)
            }
        }
    }


}
