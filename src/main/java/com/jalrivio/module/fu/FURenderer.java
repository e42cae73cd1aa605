/*
 * The app's one entry to the FaceUnity SDK (com.faceunity.core). setup registers the licence that
 * the app's authpack builds (handed over as bytes, as the SDK takes it) and judges the device
 * level; the beauty data (FaceUnityDataFactory) is then bound to FURenderKit. A screen binds a
 * FURendererListener while its preview lives and calls release when the preview goes, which drops
 * the bound beauty model. The device orientation is kept for the face tracker.
 */
package com.jalrivio.module.fu;

import android.content.Context;
import android.util.Log;

import com.faceunity.core.callback.OperateCallback;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.core.faceunity.FURenderManager;
import com.jalrivio.module.fu.listener.FURendererListener;
import com.jalrivio.module.fu.utils.FuDeviceUtils;

import java.lang.reflect.Method;

public final class FURenderer {
    private static final String TAG = "FURenderer";
    private static final FURenderer INSTANCE = new FURenderer();

    private volatile boolean registered;
    private volatile FURendererListener listener;
    private volatile int deviceOrientation = 90;

    private FURenderer() {
    }

    public static FURenderer getInstance() {
        return INSTANCE;
    }

    /** Registers the licence once; later calls do nothing. */
    public synchronized void setup(Context context) {
        if (registered) return;
        FaceUnityConfig.DEVICE_LEVEL = FuDeviceUtils.judgeDeviceLevel(context);
        FURenderManager.registerFURender(context, licence(), new OperateCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                registered = true;
                Log.i(TAG, "registered: " + code + " " + msg);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Log.e(TAG, "register failed: " + errCode + " " + errMsg);
            }
        });
    }

    /**
     * The licence bytes of com.ts.bj.libcommon.base.authpack. That class is package-private, so
     * its public A() is reached by reflection; null when it cannot be built.
     */
    private static byte[] licence() {
        try {
            Method a = Class.forName("com.ts.bj.libcommon.base.authpack").getMethod("A");
            a.setAccessible(true);
            return (byte[]) a.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "authpack: " + e);
            return null;
        }
    }

    public String getVersion() {
        return FURenderKit.getInstance().getVersion();
    }

    public void bindListener(FURendererListener listener) {
        this.listener = listener;
    }

    /** 0, 90, 180 or 270: how the device is turned, from its accelerometer. */
    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    /** Drops the bound beauty model and listener; setup's registration stays. */
    public void release() {
        FURenderKit.getInstance().release();
        listener = null;
    }
}
