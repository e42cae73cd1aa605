/*
 * Stand-in for NetEase Yidun liveness detection's camera preview view, written from the app's
 * calls (IdAuthenticationActivity finds it in its layout and binds the detector to it). A plain
 * SurfaceView: nothing is drawn on it.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class NISCameraPreview extends SurfaceView {
    public NISCameraPreview(Context context) {
        super(context);
    }

    public NISCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
