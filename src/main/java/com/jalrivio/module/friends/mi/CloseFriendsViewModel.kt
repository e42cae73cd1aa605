/*
 * Wraps the friends-list, block-setting and hi network calls and exposes their results through
 * LiveData that CloseFriendsFragment observes. subscribeCallback pairs each request with a success
 * handler and a failure handler. List errors are posted to showFaild.
 */
package com.jalrivio.module.friends.mi

import androidx.lifecycle.MutableLiveData
import com.jalrivio.module.friends.bean.FriendBean
import com.jalrivio.module.friends.net.FriendsApi
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

class CloseFriendsViewModel: BaseVM() {
    val dataLiveData = MutableLiveData<List<FriendBean>>()
    /**
     * Posts the adapter position whose hi succeeded.
     */
    var sayHiStatus = MutableLiveData<Int>();
    /**
     * Posts the position after every hi attempt ends, success or failure, so the fragment can
     * clear its in-flight flag.
     */
    var sayHiFinish = MutableLiveData<Int>()
    fun requestData(page: Int){
        subscribeCallback(
                NetHelper.getApiService(FriendsApi::class.java).friendsMi(page).transform(),{
                    // Only the list is posted, because paging state lives in the fragment.
                    dataLiveData.postValue(it.list)
                },{
                    showFaild.postValue(it.errCode)
                }
        )
    }
    fun getBlackSet(black_uid:String, success: (SetBlackBean) -> Unit, failed: (RequestFail) -> Unit){
        subscribeCallback(ApiManager.api.getSetBlackBean(black_uid).transformLoading(),{
            success(it)
        },{
            failed(it)
        })
    }

    fun sayHi(uid: String, position: Int, scenario: String,page: Int) {
        subscribeCallback(ApiManager.api.sayHi(uid,scenario, page)
            .transformLoading(),
            {
                // A reply that is not ok only ends the attempt and does not mark the row.
                if (it.ok) {
                    sayHiStatus.postValue(position)
                }
                sayHiFinish.postValue(position)
            },fail = {
                when (it.errCode) {
                    // Error code 2061 is handled like a successful hi and marks the row. Other
                    // codes only end the attempt.
                    2061 -> sayHiStatus.postValue(position)
                }
                sayHiFinish.postValue(position)
            })
    }
}
