/*
 * Plain stand-in for FaceUnity core's registration entry, for the app's FURenderer: it hands over
 * the licence bytes that the app's authpack builds. The bytes are only checked for being present
 * (never read further); registration fails without them, and FURenderKit then keeps no model.
 * The callback is called at once, on the calling thread.
 */
package com.faceunity.core.faceunity;

import android.content.Context;

import com.faceunity.core.callback.OperateCallback;

public final class FURenderManager {
    public static final int REGISTERED = 200;
    public static final int ERROR_NO_LICENCE = 1;
    static volatile boolean registered;

    private FURenderManager() {
    }

    public static void registerFURender(Context context, byte[] auth, OperateCallback callback) {
        registered = context != null && auth != null && auth.length > 0;
        if (callback == null) return;
        if (registered) callback.onSuccess(REGISTERED, "registered");
        else callback.onFail(ERROR_NO_LICENCE, "no licence given");
    }
}
