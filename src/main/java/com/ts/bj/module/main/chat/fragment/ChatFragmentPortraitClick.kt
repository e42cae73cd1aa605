/*
 * Tracks press timing on the fragment to tell single presses from double presses, and always
 * passes the sender id on to clickPortrait.
 */
package com.ts.bj.module.main.chat.fragment

import io.rong.imkit.model.UiMessage

internal suspend fun ChatFragment.handlePortraitClick(currentTime: Long, data: UiMessage?) {
    // lastPressTime only moves on a single press, so presses at 1000, 1200 and 1250 all count as
    // doubles measured from 1000.
    if (currentTime - lastPressTime < 300) {
        // 认为是双击
        isDoubleClick = true
    } else {
        // 认为是单击
        lastPressTime = currentTime
        isDoubleClick = false
    }
    clickPortrait(data!!.senderUserId)

}
