/*
 * Ignores the response body and notifies the upload controller that consumption for the stored
 * target succeeded.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.bean.BaseData

class ConsumeSuccessHandler(
    private val controller: SendImMsgManager.UploadController,
    private val targetId: String
) : (BaseData) -> Unit {
    override fun invoke(it: BaseData) {
        controller.noticeConsumeSuccess(targetId)
    }
}
