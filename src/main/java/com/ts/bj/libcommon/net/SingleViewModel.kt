/*
 * Singleton view model that refreshes the access token and stores the new token and refresh time
 * when the call succeeds.
 */
package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.utils.SaveSystemUtil

/**
 * 1. 保存唯一的viewModel对象
 * 2. 显示loading
 * 3. 发送请求
 */
object SingleViewModel : BaseVM() {

    private var refreshStart = false

    @Synchronized
    fun refreshToken() {
        // refreshStart stops a second call from starting another refresh while one is pending.
        // Either callback clears it.
        if (!refreshStart) {
            subscribeCallback(
                transformLoading(ApiManager.api.refreshJwt()),
                { data ->
                    SaveSystemUtil.saveRefreshTime(data.refresh_after)
                    SaveSystemUtil.saveToken(data.access_token)
                    refreshStart = false
                }, { defeat ->
                    refreshStart = false
                })
            refreshStart = true
        }
    }
}
