/*
 * Forwards an item click to the detail page's video playback, but only while the application's
 * showSmallWindows flag is false.
 */
package com.ts.bj.module.main.detail

import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.callback.OnItemCallback

internal class ItemClickCallback(private val activity: MainDetailPageActivity) : OnItemCallback {
    override fun onClick() {
        if (!BaseApplication.sInstance.showSmallWindows) {
            activity.toVideoPlay()
        }
    }
}
