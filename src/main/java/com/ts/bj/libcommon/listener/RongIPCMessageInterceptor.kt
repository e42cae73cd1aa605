/*
 * Rewrites the text of incoming private Rong IM messages, returning sent and uploaded messages
 * unchanged. Incoming text, custom temp and reference messages are changed in place with
 * UIUtil.replaceChar, then the same object is returned. A text message is changed only when its
 * extra JSON has user_area, msgSignature or msgIntercept data, and a msgIntercept of "2" keeps the
 * original text.
 */
package com.ts.bj.libcommon.listener

import com.jalrivio.lib.im.ry.message.CustomTempMessage
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil

import io.rong.imlib.NativeClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ReferenceMessage
import io.rong.message.TextMessage

import org.json.JSONObject

/**
 * 融云私聊消息入库前替换消息文本中的字符
 */
class RongIPCMessageInterceptor : NativeClient.IPCMessageInterceptor {

    /**
     * Outgoing messages pass through untouched, so only incoming ones are rewritten.
     */
    override fun onSendMessageAfterDB(message: Message): Message {
        return message
    }

    override fun onUploadMediaMessage(message: Message): Message {
        return message
    }

    override fun onReceiveMessageBeforeDB(message: Message): Message {
        // Stays empty unless a text message's extra supplies msgIntercept, because only the
        // TextMessage branch reads it.
        var msgIntercept: String? = ""
        if (message.conversationType == Conversation.ConversationType.PRIVATE &&
         (message.content is TextMessage ||
                         message.content is CustomTempMessage ||
                         message.content is ReferenceMessage)) {
            if (message.content is TextMessage) {
                var user_area: String? = ""
                try {
                    // Each key is parsed on its own. Malformed extra JSON throws inside the try
                    // and leaves the prior empty string. A null extra gives null. optString gives
                    // "" for a missing key.
                    user_area = message.content?.extra?.let { JSONObject(it) }?.optString("user_area")
                } catch (ex: java.lang.Exception) {
                }
                var msgSignature: String? = ""
                try {
                    msgSignature = message.content?.extra?.let { JSONObject(it) }?.optString("msgSignature")
                } catch (ex: java.lang.Exception) {
                }
                try {
                    msgIntercept = message.content?.extra?.let { JSONObject(it) }?.optString("msgIntercept")
                } catch (ex: java.lang.Exception) {
                }
                // A missing extra yields null values, which are treated as empty
                if (!StringUtils.isSpace(user_area.orEmpty() + msgSignature.orEmpty() + msgIntercept.orEmpty())) {
                    val info = message.content as TextMessage
                    val oldText = info.content
                    TSLog.e("replaceChar", "=====interceptOnSendMessage======" + UIUtil.replaceChar(oldText))
                    // For example, a msgIntercept of "2" keeps oldText as received, while "", null
                    // or any other value stores the replaced text. The log line above prints the
                    // replaced text in every case.
                    info.content = if (msgIntercept == "2") oldText else UIUtil.replaceChar(oldText)
                    message.content = info
                }
            } else if (message.content is CustomTempMessage) {
                val info = message.content as CustomTempMessage
                val oldText = info.content
                TSLog.e("replaceChar", "=====CustomOzoTempMessage======" + UIUtil.replaceChar(oldText))
                // Custom temp and reference messages are rewritten without checking extra.
                info.content = UIUtil.replaceChar(oldText)
                message.content = info
            } else if (message.content is ReferenceMessage) {
                val info = message.content as ReferenceMessage
                // Only editSendText is rewritten; the other fields of the reference message stay
                // as they were.
                val oldText = info.editSendText
                TSLog.e("replaceChar", "=====ReferenceMessage======" + UIUtil.replaceChar(oldText))
                info.editSendText = UIUtil.replaceChar(oldText)
                message.content = info
            }
        }
        return message
    }
}
