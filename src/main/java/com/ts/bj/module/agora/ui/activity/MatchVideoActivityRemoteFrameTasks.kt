/*
 * Starts removeTip, plus oneCustom and twoCustom unless gender is "2", as concurrent coroutines
 * cancelled with the activity's lifecycle.
 */
package com.ts.bj.module.agora.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.async

private fun MatchVideoActivity.startRemoteFrameTasks() {
    lifecycleScope.async { removeTip() }
    if (gender != "2") {
        lifecycleScope.async { oneCustom() }
        lifecycleScope.async { twoCustom() }
    }
}
