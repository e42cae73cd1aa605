/*
 * After a local insert succeeds, the view model reloads the message; a failure is only logged.
 */
package com.ts.bj.module.main.chat.fragment

import android.util.Log
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class LocalInsertResultCallback(private val fragment: ChatFragment) :
    RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        Log.e("RY", "本地发送插入消息成功")
        fragment.mMessageViewModel.refreshMessage(message)

    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        Log.e("RY", "本地发送插入消息失败")
    }

}
