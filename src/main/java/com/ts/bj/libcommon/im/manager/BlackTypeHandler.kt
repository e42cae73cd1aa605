/*
 * Receives a block-status result for a sent message and inserts a block send-failed notice unless
 * the block type is "0".
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.libcommon.bean.SetBlackBean
import io.rong.imlib.model.Message

class BlackTypeHandler(
    private val controller: SendImMsgManager.UploadController,
    private val message: Message
) : (SetBlackBean) -> Unit {
    override fun invoke(result: SetBlackBean) {
        //black_type不为"0"时插入一条拉黑发送失败消息
        if ("0" != result.black_type) {
            val content = message.targetId
            // The raw black_type is passed through to the controller, and the notice is stamped
            // 700 ms after the original send time.
            controller.insertBlackSendFailMsg(content, result.black_type, message.sentTime + 700)
        }
    }
}
