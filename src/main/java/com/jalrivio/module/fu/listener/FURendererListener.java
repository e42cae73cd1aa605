/*
 * What FURenderer tells the screen that bound it: the frame rate it renders at and whether the
 * face (or body, or hand) is being tracked. Both do nothing unless overridden, so a screen that
 * needs neither binds an empty listener (MatchVideoFuActivity).
 */
package com.jalrivio.module.fu.listener;

import com.faceunity.core.enumeration.FUAIProcessorEnum;

public interface FURendererListener {
    default void onFpsChanged(double fps, double callTime) {
    }

    default void onTrackStatusChanged(FUAIProcessorEnum type, int status) {
    }
}
