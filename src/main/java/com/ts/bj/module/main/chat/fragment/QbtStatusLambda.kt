/*
 * Receives whether the last message is a qbt message and its send time in milliseconds. It then
 * reports both to the sensors tracker and blocks replies once the message is older than the
 * configured timeout.
 */
package com.ts.bj.module.main.chat.fragment

import android.view.View
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.TSLog

class QbtStatusLambda(private val replyCoverView: View?, private val fragment: ChatFragment) :
    (Boolean, Long) -> Unit {
    override fun invoke(isQbt: Boolean, time: Long) {
        TSLog.e("RY","RY last message ：isQbt=$isQbt   time=$time")
        val qbtTimeout = SaveSystemUtil.getQbtTimeout()
        SensorUtils.sensorsDataQbt(isQbt, time, qbtTimeout)
        // The timeout is in seconds, and a value of 0 or less disables the check. For example,
        // with a timeout of 1800 and a message sent 2400 s ago, the cover is shown and the toast
        // reads 30 minutes, since 1800 / 60 uses integer division.
        if (isQbt && qbtTimeout > 0 && (System.currentTimeMillis() - time) / 1000 > qbtTimeout) {
            replyCoverView?.visibility = (View.VISIBLE)
            fragment.showToast("这条丘比特消息已经超过" + (qbtTimeout / 60) + "分钟，不能回复啦~")
        } else {
            replyCoverView?.visibility = (View.GONE)
        }
    }

}
