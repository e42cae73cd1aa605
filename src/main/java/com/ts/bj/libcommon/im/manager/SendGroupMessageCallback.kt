/*
 * A send callback for group messages that ignores attach, success and error, so the send result is
 * never acted on.
 */
package com.ts.bj.libcommon.im.manager

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class SendGroupMessageCallback : IRongCallback.ISendMessageCallback {

    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
    }

    override fun onError(message: Message, code: RongIMClient.ErrorCode) {
    }
}
