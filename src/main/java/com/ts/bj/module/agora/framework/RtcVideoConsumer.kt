/*
 * The RTC engine's custom video source for the beauty call: the engine takes the camera module's
 * processed frames from it instead of opening the camera itself. It follows the engine's calls
 * (initialize, start, stop, dispose); while started it counts as consuming, and the camera module
 * stand-in hands it no frames.
 */
package com.ts.bj.module.agora.framework

import io.agora.rtc.mediaio.IVideoSource

class RtcVideoConsumer : IVideoSource {
    @Volatile
    var isConsuming = false
        private set

    override fun onInitialize(): Boolean = true

    override fun onStart(): Boolean {
        isConsuming = true
        return true
    }

    override fun onStop() {
        isConsuming = false
    }

    override fun onDispose() {
        isConsuming = false
    }
}
