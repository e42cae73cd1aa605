/*
 * A send listener with empty attach, success and failure handlers, so every outcome of the send is
 * silently dropped.
 */
package com.jalrivio.lib.im.ry

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 *  发送视频通话消息回调
 */
class SendVideoCallMessageCallback: IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message) {
    }

    override fun onSuccess(message: Message) {
    }

    override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
    }
}
