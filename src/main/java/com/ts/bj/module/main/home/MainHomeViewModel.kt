/*
 * Holds the home screen's LiveData: the interested-user list and banners loaded from the server,
 * plus two relays that pass a greeted or blocked user, chosen elsewhere, on to observers.
 */
package com.ts.bj.module.main.home

import androidx.lifecycle.MutableLiveData
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.banner.BannerItem
import com.ts.bj.libcommon.net.ApiService

class MainHomeViewModel : BaseVM() {
    val interestUsersData = MutableLiveData<List<RecommendDetail>>()
    val bannerData = MutableLiveData<List<BannerItem>>()
    var sayHiStatus: MutableLiveData<RecommendDetail> = MutableLiveData()
    var blockData: MutableLiveData<RecommendDetail> = MutableLiveData()

    /**
     * Only forwards the given user to observers; no request is made here.
     */
    fun sayHiStatus(data: RecommendDetail) {
        sayHiStatus.postValue(data!!)
    }
    fun addBlock(data: RecommendDetail) {
        blockData.postValue(data!!)
    }
    fun getInterestUser() {
        subscribeSuccess(
            NetHelper.getApiService(ApiService::class.java).homeInterestUsers().transform()
        ) { data ->
            interestUsersData.postValue(data.list)
        }
    }
    //获取banner数据
    fun getBannerData(method : String = "1") {
        // The method defaults to "1" when callers give none; only the success path posts, so
        // bannerData keeps its old value when the request fails.
        subscribeSuccess(
            NetHelper.getApiService(ApiService::class.java).getBannerList(method).transform()
        ) { data ->
            bannerData.postValue(data.list)
        }
    }
}
