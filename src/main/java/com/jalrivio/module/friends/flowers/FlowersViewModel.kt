/*
 * Holds the network calls for the friends list screen and reports their results through LiveData.
 * A page load posts the returned list or the error code, while the block check hands its result
 * straight to the caller's callbacks. A greeting posts its row position to sayHiStatus when it
 * counts as done, and always to sayHiFinish.
 */
package com.jalrivio.module.friends.flowers

import androidx.lifecycle.MutableLiveData
import com.jalrivio.module.friends.bean.FriendBean
import com.jalrivio.module.friends.net.FriendsApi
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

class FlowersViewModel : BaseVM() {
    val dataLiveData = MutableLiveData<List<FriendBean>?>()
    var sayHiStatus = MutableLiveData<Int>()
    var sayHiFinish = MutableLiveData<Int>()
    fun requestData(page: Int) {
        subscribeCallback(
            NetHelper.getApiService(FriendsApi::class.java).friendsFlowers(page).transform(),
            {
                dataLiveData.postValue(it.list)
            }, {
                // The error code goes to showFaild, which the base screen is expected to route to
                // loadFail.
                showFaild.postValue(it.errCode)
            })
    }

    fun getBlackSet(
        black_uid: String,
        success: (SetBlackBean) -> Unit,
        failed: (RequestFail) -> Unit
    ) {
        subscribeCallback(
            ApiManager.getApi().getSetBlackBean(black_uid).transformLoading(),
            success, failed
        )

    }

    //打招呼
    fun sayHi(uid: String, position: Int, scenario: String, page: Int) {
        subscribeCallback(
            ApiManager.getApi().sayHi(uid, scenario, page).transformLoading(), {
                if (it.ok) {
                    sayHiStatus.postValue(position)
                }
                sayHiFinish.postValue(position)
            }, {
                // Error code 2061 also marks the row as greeted, like a successful reply.
                if (it.errCode == 2061) {
                    sayHiStatus.postValue(position)
                }
                sayHiFinish.postValue(position)
            })
    }
}
