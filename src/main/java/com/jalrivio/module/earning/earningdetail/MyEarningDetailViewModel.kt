/*
 * Holds the chosen date and type as LiveData and fetches one page of income records. The returned
 * list is posted to recordData for the activity to show.
 */
package com.jalrivio.module.earning.earningdetail

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.EarningRecordItemData
import com.ts.bj.libcommon.net.ApiManager

class MyEarningDetailViewModel : BaseVM() {

    val dateData: MutableLiveData<String> = MutableLiveData()
    val typeData: MutableLiveData<Int> = MutableLiveData()
    val recordData: MutableLiveData<List<EarningRecordItemData>?> = MutableLiveData()

    fun getDetailData(date: String, page: Int, type: String) {
        subscribeSuccess(
            transform(
                ApiManager.api.accountIncomeRecord(
                    date,
                    "0",
                    page,
                    type
                )
            )
        ) {
            // Only a successful response posts here, and the list is posted as is, even when null.
            recordData.postValue(it.list)
        }
    }

}
