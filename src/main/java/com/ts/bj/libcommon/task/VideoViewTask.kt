/*
 * Sets the global VideoViewManager config to use IjkPlayerFactory players and logs how many
 * milliseconds that took.
 */
package com.ts.bj.libcommon.task

import com.ts.bj.libcommon.utils.TSLog
import org.jay.launchstarter.Task
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

class VideoViewTask : Task() {
    private var startT: Long = 0
    override fun run() {
        startT = System.currentTimeMillis()
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())
                .build()
        )
        // The elapsed time covers building the config and installing it.
        TSLog.e("Displayed", "VideoViewTask----初始化结束:=" + (System.currentTimeMillis() - startT))
    }
}
