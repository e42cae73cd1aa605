/*
 * Wraps the SMS send and code-check API calls for BindPhoneActivity and exposes each result as
 * LiveData that the activity observes.
 */
package com.jalrivio.module.earning.bind.phone

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.authentication.SmsVerifyBean
import com.ts.bj.libcommon.net.ApiManager

class BindPhoneViewModel : BaseVM(){
    val sendSmsStatus = MutableLiveData<BaseData>()
    val codeVerifyStatus = MutableLiveData<BaseData>()


    fun sendSMS(mobile:String){
        subscribeSuccess(transformLoading(ApiManager.api.getSmsSend(mobile, 2))) {
            sendSmsStatus.postValue(it)
        }
    }

    fun codeVerfy(code:String, method:String = "2"){
        // Only a response with ok set reaches codeVerifyStatus, so a rejected code leaves the
        // phone screen open for another try.
        subscribeSuccess(transformLoading(ApiManager.api.toSmsVerify(code, method))) { it: SmsVerifyBean ->
            if (it.ok){
                codeVerifyStatus.postValue(it)
            }
        }
    }

}
