/*
 * Waits out the call's remaining time, then ends the call with code "3"; only when times is 2 is
 * delayTime used.
 */
package com.ts.bj.module.agora.ui.activity

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

private suspend fun MatchVideoFuActivity.endCallAfterDelay(delayTime: Ref.LongRef) {
    if (times == 2) {
        if (delayTime.element > 0) {
            // 剩余秒数提前500ms
            delay(delayTime.element * 1000 - 500)
        } else {
            delay(27500)
        }
    } else {
        delay(57500)
    }
    endCallWithRequest("3", "余额不足挂断")
}
