/*
 * Sends a video request from the fragment when clicked, but only while the app is not showing its
 * small window.
 */
package com.ts.bj.module.main.chat.fragment

import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.callback.OnItemCallback

class VideoQuestClickCallback(private val fragment: ChatFragment) : OnItemCallback {
    override fun onClick() {
        if (!BaseApplication.sInstance.getShowSmallWindows()) {
            fragment.sendVideoQuest()
        }
    }

}
