/*
 * A media send callback for group messages that ignores every event: progress, cancel, attach,
 * success and error all do nothing, so no send status, tracking or upload controller is touched.
 */
package com.ts.bj.libcommon.im.manager

import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

    /**
     * 群组多媒体消息发送回调，不对发送状态进行处理
     */
    class SendGroupMediaMessageCallback : IRongCallback.ISendMediaMessageCallback {
        override fun onProgress(message: Message, progress: Int) {

        }

        override fun onCanceled(message: Message) {
        }

        override fun onAttached(message: Message) {
        }

        override fun onSuccess(message: Message) {
        }

        override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
        }
    }
