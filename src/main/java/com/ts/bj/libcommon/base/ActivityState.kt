/*
 * Contract for tracking open activities: foreground state, the current activity, the count, the
 * list, and closing them all.
 */
package com.ts.bj.libcommon.base

import android.app.Activity

interface ActivityState {
    fun isFront(): Boolean
    fun current(): Activity?
    fun count(): Int
    val activityList: List<Activity?>?
    fun finishAllActivity()
}
