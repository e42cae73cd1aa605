/*
 * Fetches the gift list and runs the gift check and consume requests, building each request map
 * here before it goes to the charge service. The gift list and consume outcome go out through
 * LiveData. The check result instead goes straight to the caller's success and failed lambdas, so
 * the caller can act on it before calling toConsume.
 */
package com.ts.bj.module.agora.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.bean.gift.GiftListBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils

class GiftVideoViewModel : BaseVM() {

    var giftBeanList = MutableLiveData<GiftListBean>()
    var consume = MutableLiveData<Boolean>()

    fun getGiftBean() {
        subscribeCallback(transform(ApiManager.giftService.getGiftList()), {
            giftBeanList.postValue(it)
        }, {

        })
    }

    /**
     * The map mixes Int values under consume_type and gift_id, which is why it is typed String to
     * Any rather than String to String as in toConsume.
     */
    fun toCheck( consumeType: Int,gift_id: Int, success: (CheckBean) -> Unit, failed: (RequestFail) -> Unit) {
        val map = hashMapOf<String, Any>("consume_type" to consumeType,"gift_id" to gift_id)
        subscribeCallback(
            transform(ApiManager.chargeService.getToCheck(map)), success, failed
        )
    }

    fun toConsume(consume_type:String, id: String, earn_uid:String, times: String) {
        val map = HashMap<String, String>()
        map["consume_type"] = consume_type
        map["id"] = id
        map["earn_uid"] = earn_uid
        // scenario is always the fixed string "3" for every consume sent from this class.
        map["scenario"] = "3"
        // times is added only when StringUtils.isSpace returns false, so the map may carry four or
        // five keys.
        if (!StringUtils.isSpace(times)) {
            map["times"] = times
        }
        subscribeCallback(
            transformLoading(ApiManager.chargeService.consume(map)),
            { consume.postValue(true) },
            { consume.postValue(false) })
    }
}
