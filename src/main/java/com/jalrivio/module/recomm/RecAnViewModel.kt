/*
 * Wraps backend calls for the recommendation module, each passed through BaseVM's
 * subscribeCallback with a success handler and a failure handler. Most results are posted to
 * LiveData fields that the UI observes, while toCheck hands its results straight to callbacks
 * supplied by the caller.
 */
package com.jalrivio.module.recomm

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils

class RecAnViewModel : BaseVM(){

    var sayHiData = MutableLiveData<BaseData>()
    var sayHiStatus = MutableLiveData<Int>()
    val banUserStatus = MutableLiveData<BanUserBean>()
    val freeCard = MutableLiveData<AccountFreeCardBean>()


    fun loadFreeCard() {
        subscribeCallback(transformLoading(ApiManager.api.getFreeCard()),
            {
                freeCard.postValue(it)
            },{

            })
    }


    fun sayHi(uid: String, scenario: String,page:Int) {
        subscribeCallback(transform(ApiManager.api.sayHi(uid,scenario,page)),
            {
                if (it.ok){
                    // sayHiStatus only ever receives 1, and only for responses whose ok flag is
                    // set, whereas sayHiData receives every response.
                    sayHiStatus.postValue(1)
                }
                sayHiData.postValue(it)
            },{
                // On failure an empty BaseData is posted, so observers of sayHiData still get a
                // reply.
                sayHiData.postValue(BaseData())
            })
    }
    fun toCheck(consumeType:Int,gift_id:Int,success:((CheckBean)->Unit),failed:((RequestFail)->Unit),toUid:String=""){
        val map = HashMap<String,Any>()
        map["consume_type"] = consumeType
        map["gift_id"] = gift_id
        // to_uid is left out of the request when StringUtils.isSpace reports toUid as blank, as
        // with the default empty string.
        if (!StringUtils.isSpace(toUid)) map["to_uid"] = toUid
        subscribeCallback(
            transform(ApiManager.chargeService.getToCheck(map)),
            success,failed
        )
    }

    fun getBanUser(type:String) {
        subscribeCallback(transformLoading(ApiManager.api.getBanUser(type)),
            {
                banUserStatus.postValue(it)
            },{
                // On failure a placeholder with empty text and 0 is posted, so observers always
                // receive a value.
                banUserStatus.postValue(BanUserBean("",0))
            })
    }

}
