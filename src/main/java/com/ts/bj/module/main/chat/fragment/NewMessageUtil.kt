/*
 * What ChatFragment asks about incoming messages, written from its calls: whether a content is
 * one of the IM's own types, whether translation is on, whether a text or voice message can be
 * sent for translation, and what a finished call (its token) means for the chat's input.
 */
package com.ts.bj.module.main.chat.fragment

import com.tencent.mmkv.MMKV
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.module.main.chat.ChatActivity
import com.ts.bj.module.main.chat.TranslateUrl
import io.rong.imkit.conversation.extension.SendChatViewModel
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

/** dealVideoCall's update mode: the call's charge is (ALI_ISUPDATE) or is not yet settled. */
const val ALI_ISUPDATE = 1
const val ALI_ISNOTUPDATE = 0

object NewMessageUtil {
    enum class CallType { VIDEO, VOICE }

    interface NewMessageCallback {
        fun callBack(type: CallType?)
        fun callerror(type: Boolean?)
    }

    /**
     * A call of this conversation ended with this token: the callback learns which kind it was
     * (voice when the chat's voice input was on), or gets an error when the token is empty or the
     * chat has no peer.
     */
    fun dealVideoCall(
        fragment: ChatFragment, token: SendChatViewModel.CallToken, conversationType: String, targetId: String,
        count: Int, voiceOn: Boolean, update: Int, callback: NewMessageCallback
    ) {
        if (token.token.isNullOrEmpty() || targetId.isEmpty() || !fragment.isAdded) {
            callback.callerror(update == ALI_ISUPDATE)
            return
        }
        callback.callBack(if (voiceOn) CallType.VOICE else CallType.VIDEO)
    }

    /** The IM's own types (io.rong.*), or no content at all. */
    fun isNativeMessage(content: MessageContent?): Boolean =
        content == null || content.javaClass.name.startsWith("io.rong.")

    /** The translation switch: on unless the host turned it off. */
    fun isOpenTranslate(): Boolean = MMKV.defaultMMKV()?.decodeBool("translateOpen", true) ?: true

    /** A text can go for translation when the screen has a translation service and the text is not empty. */
    fun consumeSciMessage(activity: ChatActivity?, translateUrl: TranslateUrl?, event: IMEvent): Boolean {
        if (activity == null || translateUrl == null || translateUrl.url.isEmpty()) return false
        return !(event.uiMessage.content as? TextMessage)?.content.isNullOrBlank()
    }

    /** A voice message can go for translation when there is a service and its clip is known. */
    fun consumeSciVoiceMessage(url: String, event: IMEvent): Boolean =
        url.isNotEmpty() && event.uiMessage.message.messageId != 0
}
