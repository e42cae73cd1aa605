/*
 * Submits a text-only greeting and republishes the server response on dataLiveData.
 */
package com.jalrivio.module.greet.edit

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.net.ApiManager

class GreetingEditViewModel : BaseVM() {
    val dataLiveData = MutableLiveData<BaseData>()
    /**
     * Text comes first, so callers can pass it alone and keep the defaults.
     */
    fun dataAdd(text:String,duration:String = "",method:String = "1") {
        subscribeSuccess(transformLoading(ApiManager.api.sayHiAdd(method,duration,text))) {
            dataLiveData.postValue(it)
        }
    }
}
