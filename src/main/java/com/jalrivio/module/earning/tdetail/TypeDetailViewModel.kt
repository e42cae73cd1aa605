/*
 * Requests one page of earning records and posts the response's list to recordData for the
 * activity's observer. Because it uses postValue, the callback does not need to run on the main
 * thread.
 */
package com.jalrivio.module.earning.tdetail

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.EarningRecordItemData
import com.ts.bj.libcommon.net.ApiManager

class TypeDetailViewModel : BaseVM() {
    val recordData = MutableLiveData<MutableList<EarningRecordItemData>?>()

    fun getRecordData(date: String, end_date: String = "0", page: Int, type: String) {
        subscribeSuccess(
            transform(ApiManager.api.accountIncomeRecord(date, end_date,page, type))
        ) {
            recordData.postValue(it.list?.toMutableList())
        }
    }
}
