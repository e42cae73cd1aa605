/*
 * Handles wallet accounts for one screen: getPayWallet fetches the current wallet and publishes it
 * on walletBean, while addTng and addGcash both send an account to the same addWalletBean request
 * and report success through addBean. Results are delivered with postValue, so they reach
 * observers on the main thread whatever thread the callbacks run on.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.PayWalletBean
import com.ts.bj.libcommon.bean.TngBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.ToastUtils

/**
 * 设置Tng账号
 */
class TngSetViewModel : BaseVM() {
    val tngBean = MutableLiveData<TngBean>()
    val addBean = MutableLiveData<Boolean>()
    val walletBean = MutableLiveData<PayWalletBean>()

    /**
     * 获取账号信息
     */
    fun getPayWallet() {
        subscribeSuccess(ApiManager.api.getWalletBean().transform(), { walletBean.postValue(it) })
    }

    /**
     * 添加Tng账号
     */
    fun addTng(account: String) {
        // The request differs from addGcash only in having method "1" and no name field;
        // LinkedHashMap keeps the fields in insertion order.
        val map = LinkedHashMap<String, String>()
        map["account"] = account
        map["method"] = "1"
        subscribeCallback(
            ApiManager.api.addWalletBean(map).transformLoading(), {
                addBean.postValue(true)
            }, {
                // Only error code 2102 shows its message. Any other failure ends silently and
                // leaves addBean unchanged.
                if (it.errCode == 2102) ToastUtils.show(it.errorMsg)
            }
        )
    }

    /**
     * 添加Gcash账号
     */
    fun addGcash(account: String, name: String) {
        val map = LinkedHashMap<String, String>()
        map["account"] = account
        map["method"] = "2"
        map["name"] = name
        subscribeCallback(
            ApiManager.api.addWalletBean(map).transformLoading(), {
                addBean.postValue(true)
            }, {
                if (it.errCode == 2102) ToastUtils.show(it.errorMsg)
            }
        )
    }
}
