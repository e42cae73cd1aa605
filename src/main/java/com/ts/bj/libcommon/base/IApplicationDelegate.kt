/*
 * Lifecycle callbacks mirroring Application's; onCreate receives a Context and onTrimMemory
 * receives the platform's trim level.
 */
package com.ts.bj.libcommon.base

import android.content.Context

interface IApplicationDelegate {
    /**
     * 作用等同于Application的onCreate()
     */
    fun onCreate(mContext: Context)

    /**
     * 作用等同于Application的onTerminate()
     */
    fun onTerminate()

    /**
     * 作用等同于Application的onLowMemory()
     */
    fun onLowMemory()

    /**
     * 作用等同于Application的onTrimMemory()
     */
    fun onTrimMemory(level: Int)
}
