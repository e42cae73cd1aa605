/*
 * Loads the user's verification record into myVerificationData. No failure callback is passed, so
 * the field changes only on success.
 */
package com.ts.bj.module.liveauthen.viewModel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.authentication.MyVerificationBean
import com.ts.bj.libcommon.net.ApiManager

class LiveCheckResultViewModel : BaseVM() {


    val myVerificationData = MutableLiveData<MyVerificationBean>()

    fun getVerificationInfo() {
        subscribeSuccess(ApiManager.api.getMyVerification().transformLoading(), {
            myVerificationData.postValue(it)
        })
    }
}
