/*
 * Requests one page of the home "new" list from ApiService and publishes the result, or null on
 * failure, through newListData for the screen to observe.
 */
package com.ts.bj.module.main.home.new_

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.bean.HomeRecommendData
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.module.main.home.HomeBaseViewModel

class MainHomeNewViewModel : HomeBaseViewModel() {
    val newListData = MutableLiveData<HomeRecommendData>()

    fun getNewData(page:Int) {
        subscribeCallback(
            NetHelper.getApiService(ApiService::class.java).homeNew(page).transform(), {
                newListData.postValue(it)
            }, {
                // postValue is used so the callback may run off the main thread; null tells
                // observers the request failed.
                newListData.postValue(null)
            }
        )
    }


}
