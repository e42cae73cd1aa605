/*
 * Holds the gift list and diamond balance that GiftPluginBoard observes. On success, getGiftData
 * posts both the whole response and its diamond field, so the board rebuilds its pages and updates
 * the balance label together.
 */
package com.ts.bj.libcommon.widget.gift

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.gift.GiftListBean
import com.ts.bj.libcommon.net.ApiManager

class GiftViewModel : BaseVM() {

    val giftData = MutableLiveData<GiftListBean>()
    val balanceData = MutableLiveData<String>()

    fun getGiftData() {
        subscribeSuccess(transform(ApiManager.api.getGiftList()), { bean ->
            giftData.postValue(bean)
            balanceData.postValue(bean.diamond)
        })
    }
}
