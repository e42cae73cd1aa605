/*
 * Handles phone binding: it sends an SMS code, checks the code the user enters, and loads area
 * codes, posting results to LiveData.
 */
package com.ts.bj.module.liveauthen.viewModel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.PhoneCodeBean
import com.ts.bj.libcommon.net.ApiManager

class LiveBindPhoneViewModel:BaseVM() {
    var smsVerify: MutableLiveData<Boolean> =MutableLiveData()
    var mob: String =""

    fun setSmsSend(mobile:String,sucess: (BaseData) -> Unit){
        // The number is stored before the request, so mob holds it even if sending fails; failures
        // are not reported.
        this.mob=mobile
        subscribeCallback(ApiManager.api.getSmsSend(mobile,1).transform(),sucess, {})
    }


    /**
     * 验证码输入提交
     */
    fun toSmsVerify(code : String) {
        subscribeCallback(ApiManager.api.toSmsVerify(code).transform(),{
            // Posts the response's ok flag; a failed request posts false.
            smsVerify.postValue(it.ok)
        }, { smsVerify.postValue(false) })
    }

    /**
     * 区号
     */
    val phoneCodeBean = MutableLiveData<PhoneCodeBean>()
    fun getPhoneCode() {
        subscribeCallback(ApiManager.api.commonPhoneAreaCode().transformLoading(), {
            phoneCodeBean.postValue(it)
        }, {})
    }
}
