/*
 * Waits one second, then shows the activity's dialog unless it is null.
 */
package com.ts.bj.module.main.activity

import kotlinx.coroutines.delay

suspend fun MainActivity.showAuthorDialogAfterDelay() {
    delay(1000)
    dialog?.apply { show() }
}
