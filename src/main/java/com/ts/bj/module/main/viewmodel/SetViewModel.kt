/*
 * Serves the settings and language screens: the shield distance switch, the TNG flag, the study
 * list whose role the study and train buttons pass on, and the binding of a management-system
 * account. A failed binding is posted too, as a BaseData carrying the failure code and message,
 * so the screen can tell the two apart by code. The update check is BaseVM's.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.StudyContentBean
import com.ts.bj.libcommon.bean.TngBean
import com.ts.bj.libcommon.net.ApiManager

class SetViewModel : BaseVM() {
    val studyList = MutableLiveData<StudyContentBean>()
    val tngBool = MutableLiveData<TngBean>()
    val bindAccountData = MutableLiveData<BaseData>()

    /** 1 turns the shield off, 2 turns it on. */
    fun setSwitchDistance(distance: Int) {
        subscribeSuccess(ApiManager.api.switchDistance(distance).transform()) { }
    }

    fun getTngBool() {
        subscribeSuccess(ApiManager.api.getTngBool().transform()) { tngBool.postValue(it) }
    }

    fun getStudyList() {
        subscribeSuccess(ApiManager.api.getStudyContent().transform()) { studyList.postValue(it) }
    }

    fun bindAccount(accountId: String) {
        subscribeCallback(ApiManager.api.bindAccount(accountId).transformLoading(), {
            bindAccountData.postValue(it)
        }, {
            bindAccountData.postValue(BaseData().apply {
                code = it.errCode
                msg = it.errorMsg
            })
        })
    }
}
