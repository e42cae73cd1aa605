/*
 * Drives the lightning-match start and stop requests. matchingStart records the start time and
 * calls the start action. If the response says starting is forbidden, it stores the bean in
 * matchStartData and posts false; otherwise it marks the account as matching and calls
 * matchingResume. matchingResume posts true to matchStartLiveDate and wakes the heartbeat bus
 * channel. matchingStop sends the stop action and posts true to matchStopLiveDate only when that
 * request succeeds.
 */
package com.ts.bj.module.main.messages

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.MatchingDataBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils

/**
 * 处理闪电速配相关的业务
 */
class MainMessagesViewModel : BaseVM() {

    /**
     * Millisecond timestamp of the latest start attempt, also saved under MATCH_START_TIME so
     * other code can read it after this ViewModel is gone.
     */
    private var startTime = 0L
    val matchStopLiveDate = MutableLiveData<Boolean>()
    var matchStartData: MatchingDataBean? = null
    val matchStartLiveDate = MutableLiveData<Boolean>()
    // 是否操作闪电速配,true根据接口判断执行成功，false根据接口判断执行失败
    var matchStart = false
    fun matchingStart() {
        matchStart = true
        startTime = System.currentTimeMillis()
        SaveSystemUtil.saveLong("MATCH_START_TIME", startTime)
        subscribeCallback(
            ApiManager.api.matchingAction("start").transform(),
            {
                // A positive start_forbidden_left means starting is blocked; the bean is saved
                // before false is posted so observers can read the remaining value.
                if (it.start_forbidden_left > 0) {
                    matchStartData = it
                    matchStartLiveDate.postValue(false)
                    matchStart = false
                    SensorUtils.sensorsDataFlahPunishPopup(it.start_forbidden_left)
                } else {
                    AccountManager.instances.setIsMatching(true)
                    matchingResume()
                }
            },
            { _: RequestFail ->
                matchStart = false
                SensorUtils.sensorsDataFlahMatch("", false)
            }
        )

    }


    /**
     * 闪电速配处理通讯
     * 开启
     */
    fun matchingResume() {
        matchStartLiveDate.postValue(true)
        LiveDataBus.get().with("liveDataBusMatchHeart").postValue("nextWork")
    }

    /**
     * 闪电速配处理通讯
     * 关闭
     */
    fun matchingStop(isTimeout: Boolean = false) {
        subscribeSuccess(
            ApiManager.api.matchingAction("stop")
                .transform(),
            {
                matchStopLiveDate.postValue(true)
            }
        )
        // The tracking event is sent right after the request is subscribed, whether or not the
        // stop later succeeds.
        if (isTimeout) {
            SensorUtils.sensorsDataFlahMatch("闪电速配时间到", true)
        } else {
            SensorUtils.sensorsDataFlahMatch("手动关闭闪电速配关闭按钮", true)
        }
    }


}
