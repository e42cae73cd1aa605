/*
 * Holds the selected month and the latest page of withdrawal records. getRecordData fetches one
 * page for a month and posts its list to recordData, which the detail screen observes.
 */
package com.jalrivio.module.earning.withdrawal

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.WithdrawRecordItemData
import com.ts.bj.libcommon.net.ApiManager

class WithdrawalDetailViewModel : BaseVM() {
    val dateData = MutableLiveData<String>()
    val recordData = MutableLiveData<List<WithdrawRecordItemData>>()

    fun getRecordData(date: String, page: Int) {
        subscribeSuccess(
            transform(
                ApiManager.getApi().accountWithdrawRecord(date, page)
            )
        ) {
            recordData.postValue(it.list)
        }
    }
}
