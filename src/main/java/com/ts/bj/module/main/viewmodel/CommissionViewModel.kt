/*
 * Fetches two commission reports from the API and exposes each through its own LiveData, so a
 * screen observes agentAwardList or agentSalaryList and calls the matching getter to start a load.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AgentAwardBean
import com.ts.bj.libcommon.bean.AgentSalaryAwardBean
import com.ts.bj.libcommon.net.ApiManager

class CommissionViewModel : BaseVM() {

    /**
     * 1代津貼
     */
    val agentAwardList = MutableLiveData<AgentAwardBean>()

    /**
     * 底薪津貼
     */
    val agentSalaryList = MutableLiveData<AgentSalaryAwardBean>()

    fun getAgentAward() {
        // postValue lets the callback run on any thread; observers receive the bean on the main
        // thread.
        subscribeSuccess(transformLoading(ApiManager.api.getAgentAward())) { value ->
            agentAwardList.postValue(value)
        }
    }


    fun getAgentSalaryAward() {
        subscribeSuccess(transformLoading(ApiManager.api.getAgentSalaryAward())) { value ->
            agentSalaryList.postValue(value)
        }
    }

}
