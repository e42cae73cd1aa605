/*
 * Loads a month's salary records page by page and publishes them through recordData. It also keeps
 * the response's title and text lines so the activity can build its tip dialog later.
 */
package com.jalrivio.module.earning.settlement

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.SalaryRecordData
import com.ts.bj.libcommon.net.ApiManager

class SettlementViewModel : BaseVM() {

    val dateData = MutableLiveData<String>()
    val recordData = MutableLiveData<SalaryRecordData>()
    var text: List<String>? = null
    var nextTime: String? = null
    var title:String? = null

    fun getSettlementRecord(date: String, page: Int) {
        subscribeSuccess(transform(ApiManager.api.accountSalaryRecord(date, page))) {
            // These fields hold the last successful response, so the dialog reflects whichever
            // request finished most recently.
            nextTime = it.next_salary_date
            text = it.text
            title = it.title
            recordData.postValue(it)
        }
    }

    /**
     * Joins the text lines with newlines by prefixing each one with "\n" and dropping the first
     * newline. For example, ["a","b"] gives "\na\nb" and then "a\nb". Null or empty text gives "".
     */
    fun getDialogContent():String {
        var content = ""
        text?.let {
            it.forEach {
                content += "\n$it"
            }
        }
        return content.replaceFirst("\n","")
    }

}
