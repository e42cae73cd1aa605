/*
 * Sends a list of quick-reply strings to the server as one JSON array string and publishes the
 * response through saveResultData. Nothing is published when the request fails.
 */
package com.ts.bj.libcommon.widget.commonLan

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SetCommonBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.TSLog

class AddQuickReolyViewModel : BaseVM() {

    var saveResultData: MutableLiveData<SetCommonBean> = MutableLiveData()


    fun saveQuickReply(list:ArrayList<String>){
        val jsonArray = Gson().toJson(list)
        TSLog.e("======save data==$jsonArray")
        subscribeCallback(transformLoading(ApiManager.api.setReply(jsonArray)), {
            TSLog.e("SetCommonViewModel---","======it==$it")
            // Overwrites dataList with the submitted strings, so observers always receive exactly
            // what was sent.
            it.dataList=list
            saveResultData.postValue(it)

        }, {
        })
    }
}
