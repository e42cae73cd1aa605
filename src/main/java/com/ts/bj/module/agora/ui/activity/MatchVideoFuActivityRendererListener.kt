/*
 * Implements FURendererListener with empty callbacks, so the renderer's frame-rate and
 * tracking-status updates are received and ignored.
 */
package com.ts.bj.module.agora.ui.activity

import com.faceunity.core.enumeration.FUAIProcessorEnum
import com.jalrivio.module.fu.listener.FURendererListener

private class MatchVideoFuActivityRendererListener : FURendererListener {
    override fun onFpsChanged(fps: Double, callTime: Double) {}
    override fun onTrackStatusChanged(type: FUAIProcessorEnum, status: Int) {}
}
