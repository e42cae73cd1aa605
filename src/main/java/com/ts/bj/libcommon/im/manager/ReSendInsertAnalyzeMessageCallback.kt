/*
 * Re-inserts a message whose expansion is already known: the stored message takes the given map as
 * its expansion, unchanged, and goes to the UploadController; a null message or an insert error
 * means no send, and the error is only logged.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.utils.TSLog

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

import java.util.HashMap

class ReSendInsertAnalyzeMessageCallback(private val hashMap: HashMap<String, String>, private val manager: SendImMsgManager) :
    RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        if (message != null) {
            message.run {
                canIncludeExpansion = true
                expansion = hashMap
                manager.uploadController.execute(this)
            }
        }
    }

    override fun onError(errorCode: RongIMClient.ErrorCode) {
        TSLog.e("insertMessage error:msg=${errorCode.msg }  code=${errorCode.code }")
    }
}
