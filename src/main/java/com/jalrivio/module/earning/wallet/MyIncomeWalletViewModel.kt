/*
 * Loads wallet data and withdrawal channels from ApiManager and submits withdrawal requests. Each
 * result is published through its own LiveData for the screen to observe.
 */
package com.jalrivio.module.earning.wallet

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.AnchorWalletData
import com.ts.bj.libcommon.bean.WithdrawChannelData
import com.ts.bj.libcommon.bean.WithdrawChannelItemData
import com.ts.bj.libcommon.net.ApiManager

class MyIncomeWalletViewModel : BaseVM() {

    //提现是否成功
    val withdrawStatus = MutableLiveData<String>()
    val walletData = MutableLiveData<AnchorWalletData>()
    val selectedChannelData  = MutableLiveData<WithdrawChannelItemData>()
    val withdrawChannelData  = MutableLiveData<WithdrawChannelData>()

    /**
     * Only this request goes through transformLoading; the other two use transform.
     */
    fun loadWalletData() {
        subscribeSuccess(transformLoading(
            ApiManager.api.accountAnchorWallet()
        )) {
            // postValue lets the result be published from any thread; observers receive it on the
            // main thread.
            walletData.postValue(it)
        }
    }

    fun getWithdrawChannel(sn: String) {
        subscribeSuccess(transform(
            ApiManager.api.accountWithdrawChannel(sn)
        )) {
            withdrawChannelData.postValue(it)
        }
    }

    fun requestWithdraw(
            dollar: Int,
            channelId: String,
            sn: String) {
        subscribeSuccess(
            transform(
                ApiManager.api.accountWithdraw(dollar,channelId,sn))) {
            // The response body is ignored; observers only receive the fixed string "success".
            withdrawStatus.postValue("success")
        }
    }
}
