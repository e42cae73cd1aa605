/*
 * Ends the call with code "4" on any request failure, ignoring the failure's details.
 */
package com.ts.bj.module.agora.ui.activity

import com.ts.bj.libcommon.net.RequestFail

private class MatchVideoFuActivityAgainFailHandler(private val activity: MatchVideoFuActivity) : (RequestFail) -> Unit {
    override fun invoke(fail: RequestFail) {
        activity.endCallWithRequest("4", "消费失败挂断")
    }
}
