/*
 * Fetches the list of report options into a LiveData for observers, and sends a report about a
 * user through the shared API client.
 */
package com.ts.bj.module.agora.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.report.ReportListBean
import com.ts.bj.libcommon.net.ApiManager

class ReportViewModel : BaseVM() {

    val reportList = MutableLiveData<ReportListBean>()

    fun loadReportList() {
        subscribeCallback(ApiManager.api.getReportList().transformLoading(),
            {
                // postValue lets this callback publish from any thread, and observers of
                // reportList receive the latest list.
                reportList.postValue(it)
            }, {

            })
    }

    fun reportTo(uid:String,report_type:String,violation_id:String,scene_id:String) {
        subscribeCallback(ApiManager.api.toReport(uid,report_type,violation_id,scene_id).transform(),
            {

            }, {

            })
    }
}
