/*
 * Runs after the blocked pending message is deleted, and posts that message on the message-change
 * bus channel so the conversation can update.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.livedatas.LiveDataBus
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class ReviewDeleteCallback(private val reviewMsg: Message) : RongIMClient.ResultCallback<Boolean>(){
    override fun onSuccess(aBoolean: Boolean?) {
        //更新会话
        LiveDataBus.get().with("liveDataBusMessageChange").postValue(reviewMsg)

    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {

    }
}
