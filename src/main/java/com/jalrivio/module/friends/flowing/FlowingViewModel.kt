/*
 * Wraps the three network calls used by the list screen and reports results through LiveData.
 * requestData posts one page's list, or posts the error code to showFaild on failure. getBlackSet
 * hands its callbacks straight through. sayHi reports outcomes as adapter positions rather than
 * uids.
 */
package com.jalrivio.module.friends.flowing

import androidx.lifecycle.MutableLiveData
import com.jalrivio.module.friends.bean.FriendBean
import com.jalrivio.module.friends.bean.MiFriendsData
import com.jalrivio.module.friends.net.FriendsApi
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SayHiData
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

/**
 * 关注
 */
class FlowingViewModel:BaseVM() {
     /**
      * The posted list may be null or empty; the fragment's observer handles both.
      */
     val dataLiveData: MutableLiveData<List<FriendBean>?> = MutableLiveData()

    /**
     * sayHiStatus carries the position whose say-hi counts as done. sayHiFinish carries the
     * position after every attempt, whatever the outcome.
     */
    var sayHiStatus = MutableLiveData<Int>()
    var sayHiFinish = MutableLiveData<Int>()

    fun requestData(page: Int){
        subscribeCallback(
            transform(
                NetHelper.getApiService(
                    FriendsApi::class.java
                ).friendsFlowing(page)),
            { it: MiFriendsData ->
                dataLiveData.postValue(it.list)
            },
            { it: RequestFail ->
                showFaild.postValue(it.errCode)
            }
        )
    }

    fun getBlackSet(black_uid: String, success: (SetBlackBean) -> Unit, failed: (RequestFail) -> Unit){
        subscribeCallback(
            transformLoading(ApiManager.getApi().getSetBlackBean(black_uid)),
            success,
            failed
        )
    }
    /**
     * A result with ok set, or a failure with errCode 2061, both post sayHiStatus; every other
     * outcome posts only sayHiFinish.
     */
    fun sayHi(uid: String, position: Int, scenario: String, page: Int) {
        subscribeCallback(
            transformLoading(ApiManager.getApi().sayHi(uid, scenario, page)),
            { it: SayHiData ->
                if(it.ok)
                    sayHiStatus.postValue(position)
                sayHiFinish.postValue(position)
            },
            { it: RequestFail ->
                if(it.errCode == 2061){
                    sayHiStatus.postValue(position)
                }
                sayHiFinish.postValue(position)
            }
        )
    }


}
