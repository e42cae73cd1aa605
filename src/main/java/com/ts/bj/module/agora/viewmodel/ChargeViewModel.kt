/*
 * Loads the charge list and sends recharge requests through the charge service. Results reach
 * observers only through the LiveData fields, posted with postValue.
 */
package com.ts.bj.module.agora.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.charge.ChargeListBean
import com.ts.bj.libcommon.net.ApiManager

class ChargeViewModel : BaseVM() {
    var chargeBeanList = MutableLiveData<ChargeListBean>()
    var chargeRefresh = MutableLiveData<ChargeListBean>()
    var recharge = MutableLiveData<Boolean>()

    /**
     * The same response goes to chargeRefresh when isRefresh is true and to chargeBeanList
     * otherwise, so observers can tell a refresh from the default load. The last callback is
     * empty, so a failed load posts nothing.
     */
    fun getChargeBean(isRefresh: Boolean = false) {
        subscribeCallback(
            transform(ApiManager.chargeService.getChargeList()), {
                if (isRefresh) {
                    chargeRefresh.postValue(it)
                } else {
                    chargeBeanList.postValue(it)
                }
            }, {
            })

    }

    /**
     * Observers of recharge get true or false; the response body itself is not kept.
     */
    fun toRecharge(channel: String, money: String) {
        subscribeCallback(
            transformLoading(ApiManager.chargeService.toRecharge(channel, money)),
            { recharge.postValue(true) },
            { recharge.postValue(false) })
    }
}
