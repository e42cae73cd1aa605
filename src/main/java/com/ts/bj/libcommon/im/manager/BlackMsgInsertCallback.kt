/*
 * Handles the result of inserting a block message locally; on success it logs the inserted
 * message's send, receive and read times.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class BlackMsgInsertCallback : RongIMClient.ResultCallback<Message>(){
    override fun onSuccess(message: Message?) {
        TSLog.e("insert black message sendTime=${message?.sentTime}   receivedTime=${message?.receivedTime}   readTime=${message?.readTime}")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {

    }

}
