/*
 * Sends the full reply list as a JSON array of strings and posts the response to setCommonBean,
 * which SetCommonLanActivity observes in order to close. The second handler is empty, so that path
 * posts nothing.
 */
package com.ts.bj.libcommon.widget.commonLan

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SetCommonBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.TSLog

class SetCommonViewModel: BaseVM() {
    var setCommonBean = MutableLiveData<SetCommonBean>()

    fun setQuickReply( list: ArrayList<String>){
        val replyBean=list
        val body3 = Gson().toJson(replyBean)
        TSLog.e("SetCommonViewModel---","======body==$body3")
        subscribeCallback(
            ApiManager.getApi().setReply(body3).transformLoading(),
            {
                TSLog.e("SetCommonViewModel---","======it==$it")
                setCommonBean.postValue(it)
            }, {
            })
    }
}
