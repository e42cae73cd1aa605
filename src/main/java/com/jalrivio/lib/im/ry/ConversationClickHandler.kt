/*
 * The app's handler of clicks inside a conversation, which the message providers ask first about a
 * tapped link. The app adds nothing to the kit's link handling: every link is left to the caller,
 * which opens web links in the web page, so the answer is always false.
 */
package com.jalrivio.lib.im.ry

import android.content.Context
import io.rong.imkit.config.ConversationClickListener
import io.rong.imlib.model.Message

/**
 * 会话内点击处理
 */
class ConversationClickHandler : ConversationClickListener {
    override fun onMessageLinkClick(context: Context, link: String, message: Message): Boolean {
        return false
    }
}
