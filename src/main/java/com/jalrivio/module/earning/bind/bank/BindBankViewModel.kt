/*
 * Wraps the two withdraw-account API calls and exposes each result as LiveData for the bind screen
 * to observe. Both requests go through transformLoading and subscribeSuccess, and the success
 * block hands the response to the matching LiveData with postValue.
 */
package com.jalrivio.module.earning.bind.bank

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.WithdrawBankInfoData
import com.ts.bj.libcommon.net.ApiManager

class BindBankViewModel : BaseVM() {

    /**
     * The activity treats every emission here as a completed submit.
     */
    val commitData = MutableLiveData<BaseData>()    //绑定信息
    val infoData = MutableLiveData<WithdrawBankInfoData>()    //请求银行信息

    ////////////  后四项为非必填项
    fun commitInfo(
        first_name: String,
        middle_name: String,
        last_name: String,
        bank_code: String,
        account_no: String,
        address: String,
        email: String,
        payment_type: String,
        sn: String,
        phone: String,
        account_type: String = "",
        bank_branch: String = "",
        check_digit: String = "",
        document_id: String = ""
    ) {

        // Arguments are passed by position, so their order must match the API method's parameter
        // order.
        subscribeSuccess(
            transformLoading(
                ApiManager.api.accountWithdrawInfo(
                    first_name,
                    middle_name,
                    last_name,
                    bank_code,
                    account_no,
                    address,
                    email,
                    payment_type,
                    sn,
                    phone,
                    account_type,
                    bank_branch,
                    check_digit,
                    document_id
                )
            )
        ) {

            commitData.postValue(it)

        }

    }

    /**
     * Called only for already-bound accounts; its result prefills the form through infoData.
     */
    fun getBankInfo(sn: String, payment_type: String) {

        subscribeSuccess(
            transformLoading(
                ApiManager.api.accountWithdrawInfoGet(
                    sn,
                    payment_type
                )
            )
        ) {

            infoData.postValue(it)

        }

    }

}
