/*
 * Settings of the beauty pipeline shared by its classes: the device level (0 low, 1 mid, 2 high)
 * that FURenderer judges at setup and BeautyDiag reports.
 */
package com.jalrivio.module.fu;

public final class FaceUnityConfig {
    /** Device level; -1 until FURenderer.setup has judged it. */
    public static volatile int DEVICE_LEVEL = -1;

    private FaceUnityConfig() {
    }
}
