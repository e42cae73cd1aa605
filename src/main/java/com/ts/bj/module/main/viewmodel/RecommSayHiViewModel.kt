/*
 * Wraps three requests for the say-hi flow, each run through subscribeCallback with
 * transformLoading. The consume check and the blacklist call pass their results to callbacks
 * supplied by the caller. The ban-status query publishes its result to banUserStatus.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.BanUserBean
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.StringUtils

import java.util.HashMap

class RecommSayHiViewModel : BaseVM() {

    var banUserStatus = MutableLiveData<BanUserBean>()

    /**
     * to_uid is added only when StringUtils.isSpace reports toUid as not blank. So with the
     * default "" the request carries just consume_type and gift_id.
     */
    fun toCheck(consumeType: Int, gift_id: Int, success: (CheckBean) -> Unit, failed: (RequestFail) -> Unit, toUid: String? = "") {
        val params = HashMap<String, Any>()
        params["consume_type"] = consumeType
        params["gift_id"] = gift_id
        if (!StringUtils.isSpace(toUid)) {
            params["to_uid"] = toUid!!
        }
        subscribeCallback(
            transformLoading(ApiManager.chargeService.getToCheck(params)),
            success = { success(it) },
            fail = { failed(it) })
    }
    /**
     * 禁用状态
     */
    fun getBanUser(type: String){
        // On failure it posts BanUserBean("", 0) rather than staying silent, so observers of
        // banUserStatus receive a value on failure as well as on success.
        subscribeCallback(
            transformLoading(ApiManager.api.getBanUser(type)),
            success = { banUserStatus.postValue(it)}, fail = {banUserStatus.postValue(BanUserBean("",0)) })
    }

    /**
     * Unlike getBanUser, the outcome goes only to the callbacks, and nothing is stored in the view
     * model.
     */
    fun getBlackSet(black_uid: String, success: (SetBlackBean) -> Unit, failed: (RequestFail) -> Unit){
        subscribeCallback(
            transformLoading(ApiManager.api.getSetBlackBean(black_uid)),
            success = { success(it) },
            fail = { failed(it) })
    }

}
