/*
 * A view model that loads the charge list and starts a recharge. The list is posted to one of two
 * LiveData depending on whether the caller asked for a refresh. The recharge outcome is reduced to
 * a Boolean.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.charge.ChargeListBean
import com.ts.bj.libcommon.net.ApiManager

class ChargeViewModel : BaseVM()  {
    /**
     * These are var, so replacing a LiveData instance after observers have attached would leave
     * those observers on the old one.
     */
    var chargeBeanList = MutableLiveData<ChargeListBean>()
    var recharge = MutableLiveData<Boolean>()
    var chargeRefresh = MutableLiveData<ChargeListBean>()

    /**
     * With isRefresh true the list goes to chargeRefresh; by default it goes to chargeBeanList. A
     * failed fetch posts nothing.
     */
    fun getChargeBean(isRefresh:Boolean=false){
        subscribeCallback(ApiManager.chargeService.getChargeList().transformLoading(),{
            if(isRefresh)
                chargeRefresh.postValue(it)
            else
                chargeBeanList.postValue(it)
            },{

            })
    }
    /**
     * Only success (true) or failure (false) is posted, and the response body is dropped.
     */
    fun toRecharge(channel:String,money:String){
        subscribeCallback(ApiManager.chargeService.toRecharge(channel,money).transformLoading(),{
            recharge.postValue(true)
        },{
            recharge.postValue(false)
        })
    }
}
