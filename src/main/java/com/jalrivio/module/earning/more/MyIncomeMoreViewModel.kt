/*
 * Fetches daily account reports, for one date or for a date range, and publishes the returned list
 * through `reportData`. Both requests go through the same loading wrapper. Both post only the
 * response's list, so observers see the latest result of whichever call finished last.
 */
package com.jalrivio.module.earning.more

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.DailyReportItem
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.TSLog

class MyIncomeMoreViewModel : BaseVM() {

    val dateData: MutableLiveData<String> = MutableLiveData()
    val reportData: MutableLiveData<List<DailyReportItem>> = MutableLiveData()

    fun getReportData(date: String) {
        subscribeSuccess(transformLoading(ApiManager.getApi().accountDailyReport(date))) {
            // `postValue` lets the result be delivered from a background thread. Observers receive
            // it on the main thread.
            reportData.postValue(it.list)
        }
    }

    fun getReportDatas(start: String, end: String) {
        TSLog.e("MyIncomeMoreViewModel==","start===" + start + "===end===" + end)
        subscribeSuccess(transformLoading(ApiManager.getApi().accountDailyReports(start, end))) {
            reportData.postValue(it.list)
        }
    }

}
