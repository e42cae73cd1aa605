/*
 * Fetches the wallet balance and record pages through ApiManager.api and posts the results to
 * LiveData that the activity observes. Both requests post their values from subscribeSuccess
 * callbacks.
 */
package com.ts.bj.module.main.mine.wallet

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.RecordItemData
import com.ts.bj.libcommon.bean.WalletBean
import com.ts.bj.libcommon.net.ApiManager

class MyWalletViewModel :BaseVM(){

    val walletData = MutableLiveData<WalletBean>()
    val walletRecordData = MutableLiveData<List<RecordItemData>>()

    /**
     * showLoading selects transformLoading or transform; either way only the response list is
     * posted, without the page number it belongs to.
     */
    fun getWalletRecord(page: Int, showLoading: Boolean){
        if (showLoading) {
            subscribeSuccess(transformLoading(ApiManager.api.accountWalletRecord(page))) {
                walletRecordData.postValue(it.list)
            }
        }else{
            subscribeSuccess(transform(ApiManager.api.accountWalletRecord(page))){
                walletRecordData.postValue(it.list)
            }
        }
    }

    fun accountWallet(){
        subscribeSuccess(transform(ApiManager.api.accountWallet())){
            walletData.postValue(it)
        }
    }
}
