/*
 * loadIncomeData requests income data through ApiManager with the loading transform and posts each
 * successful result to incomeData, which MyIncomeActivity observes.
 */
package com.jalrivio.module.earning.income

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.IncomeHomeData
import com.ts.bj.libcommon.net.ApiManager

class MyIncomeViewModel: BaseVM() {
    val incomeData = MutableLiveData<IncomeHomeData>()

    fun loadIncomeData(){
        subscribeSuccess(
            ApiManager.getApi().accountIncome().transformLoading()
        ){
            incomeData.postValue(it)
        }
    }
}
