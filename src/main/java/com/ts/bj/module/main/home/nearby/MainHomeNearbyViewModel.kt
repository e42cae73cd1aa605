/*
 * Loads one page of nearby users into nearbyListData and inherits the greeting flow from
 * HomeBaseViewModel.
 */
package com.ts.bj.module.main.home.nearby

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.bean.HomeRecommendData
import com.ts.bj.libcommon.net.ApiService
import com.ts.bj.module.main.home.HomeBaseViewModel

class MainHomeNearbyViewModel : HomeBaseViewModel() {

    val nearbyListData = MutableLiveData<HomeRecommendData>()
    fun getRecommendData(page: Int) {
        // A failed request posts null, so observers must read null as a failed page load.
        subscribeCallback(NetHelper.getApiService(ApiService::class.java).homeNearby(page).transform(), { data ->
            nearbyListData.postValue(data)
        }, { error ->
            nearbyListData.postValue(null)
        })
    }
}
