/*
 * Stores the translated text of a translate command in translationRepository, keyed by its
 * msg_uid.
 */
package com.ts.bj.module.main.chat.fragment

import com.jalrivio.lib.im.ry.message.CMDTranslateMessage

internal fun ChatFragment.saveTranslation(content: CMDTranslateMessage) {
    translationRepository.insertTranslation(content.msg_uid,content.translate_text)
}
