/*
 * Holds the order stream that PayerMaxHelper observes.
 */
package com.ts.bj.libcommon.pay.payermax

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.net.ApiManager

class PayerMaxViewModel() : BaseVM() {
    val orderData = MutableLiveData<OrderData>()

    fun accountWalletOrder(
        recharge_id: String,
        scenario: String
    ) {
        // The empty success callback never fills orderData; orders arrive through
        // PayerMaxHelper.addOrder.
        subscribeSuccess(transformLoading(ApiManager.api.accountWalletOrder(recharge_id, scenario))) {

        }
    }
}
