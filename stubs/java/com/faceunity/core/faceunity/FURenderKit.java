/*
 * Plain stand-in for FaceUnity core's render kit, for the app's FURenderer and beauty data: the
 * current FaceBeauty model, the SDK version and release. It keeps the model that is set, only
 * after a successful FURenderManager registration; release drops it. Nothing renders.
 */
package com.faceunity.core.faceunity;

import com.faceunity.core.model.facebeauty.FaceBeauty;

public final class FURenderKit {
    private static final FURenderKit INSTANCE = new FURenderKit();
    private volatile FaceBeauty faceBeauty;

    private FURenderKit() {
    }

    public static FURenderKit getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "8.x stand-in";
    }

    public FaceBeauty getFaceBeauty() {
        return faceBeauty;
    }

    /** Keeps the model once the licence is registered; before that it keeps none. */
    public void setFaceBeauty(FaceBeauty faceBeauty) {
        this.faceBeauty = FURenderManager.registered ? faceBeauty : null;
    }

    public void release() {
        faceBeauty = null;
    }
}
