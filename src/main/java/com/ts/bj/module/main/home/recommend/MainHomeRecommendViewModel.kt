/*
 * Fetches one page of the home recommend list and publishes it through recommendListData, whose
 * nullable type lets the failure callback post null.
 */
package com.ts.bj.module.main.home.recommend

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.bean.HomeRecommendData
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.module.main.home.HomeBaseViewModel

class MainHomeRecommendViewModel : HomeBaseViewModel() {
    val recommendListData = MutableLiveData<HomeRecommendData?>()

    /**
     * The page number goes straight to ApiService.homeRecommend, and postValue lets either
     * callback run off the main thread.
     */
    fun getRecommendData(page:Int) {
        subscribeCallback(
            NetHelper.getApiService(ApiService::class.java).homeRecommend(page).transform(), {
                recommendListData.postValue(it)
            }, {
                recommendListData.postValue(null)
            }
        )
    }


}
