/*
 * Send outcome: onSuccess gets the target and message ids, while onError allows a null code,
 * messageId and sendTime.
 */
package com.jalrivio.lib.im.iface

interface MessageSendSuccessCallback {
    fun onSuccess(targetId: String, messageId: String, remark: String = "")

    fun onError(targetId: String, type: String, code: Int?, msg: String, messageId: String?, sendTime: Long?)
}
