/*
 * The outcome of a text sent from VideoChatView: success is only logged (the sent message reaches
 * the list through the view model's send event); a failure is logged and its message shown.
 */
package com.ts.bj.module.agora.ui.view

import com.jalrivio.lib.im.iface.MessageSendSuccessCallback
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils

internal class VideoChatViewSendCallback(private val view: VideoChatView) : MessageSendSuccessCallback {
    override fun onSuccess(targetId: String, messageId: String, remark: String) {
        TSLog.d("VideoChatView", "sent $messageId to $targetId")
    }

    override fun onError(targetId: String, type: String, code: Int?, msg: String, messageId: String?, sendTime: Long?) {
        TSLog.e("VideoChatView", "send to $targetId failed: $code $msg")
        if (view.isAttachedToWindow && msg.isNotEmpty()) ToastUtils.show(msg)
    }
}
