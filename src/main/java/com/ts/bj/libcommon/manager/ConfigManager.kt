/*
 * Fetches the app config from the API and caches it in storage. Each result is posted on
 * LiveDataBus under "/common/config". At startup the last saved config is loaded with success
 * false, which marks it as cached rather than fresh. mRequestStatus lets only one fetch run at a
 * time. On failure the cached bean is posted in place of new data.
 */
package com.ts.bj.libcommon.manager

import com.google.gson.Gson
import com.ts.bj.libcommon.bean.config.ConfigBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.SingleViewModel.subscribeCallback
import com.ts.bj.libcommon.net.SingleViewModel.transform
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog

class ConfigManager private constructor() {
    companion object {
        @JvmName("instancesFunction") fun getInstances() = instances
        const val STATUS_NO_REQUEST = 0
        const val STATUS_REQUESTING = 1
        const val STATUS_REQUESTED = 2

        val instances: ConfigManager by lazy { ConfigManager() }
    }

    /**
     * Moves from NO_REQUEST to REQUESTING, then to REQUESTED after success or failure.
     */
    var mRequestStatus = STATUS_NO_REQUEST
    var mConfigStr = SaveSystemUtil.getConfigInfo()

    // the cached config is restored with success reset to false
    var mConfigBean: ConfigBean? = Gson().fromJson(
        mConfigStr,
        ConfigBean::class.java
    )?.apply {
        success = false
    }

    /**
     * A call made while a fetch is in flight returns at once, and its callback is never invoked.
     */
    fun getConfig(callback: ((ConfigBean) -> Unit)? = null) {
        if (mRequestStatus == STATUS_REQUESTING) {
            return
        }
        mRequestStatus = STATUS_REQUESTING
        // Asks the server for the anchor or the user config, depending on the app type.
        val show_type = if (AppUtils.appIsLisaAnchor()) "anchor" else "user"
        ApiManager.api.getConfig(show_type).transform<ConfigBean>().subscribeCallback({
            mRequestStatus = STATUS_REQUESTED
            // A fresh bean with success true replaces the cached one, and the next line saves it.
            mConfigBean = ConfigBean(it.list, true)
            SaveSystemUtil.saveConfigInfo(Gson().toJson(mConfigBean))
            LiveDataBus.get().with("/common/config").postValue(mConfigBean)
            callback?.invoke(mConfigBean ?: ConfigBean(mutableListOf(), true))
        }) {
            TSLog.e("MainHomeFragment---", "initDataObserver===getConfig")
            // Set back on failure too, so the next getConfig call fetches again.
            mRequestStatus = STATUS_REQUESTED
            LiveDataBus.get().with("/common/config").postValue(mConfigBean)
            // With no cache this passes an empty list marked success false.
            callback?.invoke(mConfigBean ?: ConfigBean(mutableListOf(), false))
        }
    }
}
