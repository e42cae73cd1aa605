/*
 * Reports a reply on a chat message to the server, mapping the message type to a numeric type code
 * and sending the reply code and message id.
 */
package com.ts.bj.libcommon.im.manager

import com.ts.bj.lib.net.transform
import com.ts.bj.libcommon.ext.subscribeSuccess
import com.ts.bj.libcommon.net.ApiManager
import kotlin.jvm.internal.Ref

class MessageReplyNotifier(
    private val msgType: String,
    private val targetId: String,
    private val messageId: Ref.ObjectRef<String>
) : (Int, String) -> Unit {
    /**
     * The mapping is "文本" to "1", "语音" to "2", "礼物" to "3", both image types to "5", and any other
     * type to "6".
     */
    override fun invoke(replyCode: Int, desc: String) {
        //按消息类型取回复接口的类型码
        var message = when (msgType) {
            "文本" -> "1"
            "图片" -> "5"
            "视频图片" -> "5"
            "语音" -> "2"
            "礼物" -> "3"
            else -> "6"
        }
        when (replyCode) {
            // Only reply codes 1, 2 and 3 send a request. The message id is read from the shared
            // reference at call time, so it must already be set, and a null value throws.
            1, 2, 3 ->
                ApiManager.api.messageReply(targetId,message, "聊天", replyCode.toString(), messageId.element!!)
                    .transform()
                    .subscribeSuccess(ReplyNoopHandler)
        }
    }

}
