/*
 * A view model that submits a platform and account pair and reports the outcome as a Boolean.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.net.ApiManager

class AddSocialViewModel : BaseVM()
{

    val userPlatFromWinfo = MutableLiveData<Boolean>()

    /**
     * True is posted on success and false on failure, so an observer gets a result either way.
     */
    fun upUserPlatFromWinfo(platform: String,account: String): Unit
    {
        subscribeCallback(ApiManager.api.
            userApplyAdd(platform,account).transformLoading(),{
            userPlatFromWinfo.postValue(true)
        },{
            userPlatFromWinfo.postValue(false)
        })
    }
}
