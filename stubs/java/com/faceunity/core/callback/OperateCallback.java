/*
 * Stand-in for FaceUnity core's operation callback: how the licence registration ended
 * (FURenderManager.registerFURender, for the app's FURenderer).
 */
package com.faceunity.core.callback;

public interface OperateCallback {
    void onSuccess(int code, String msg);

    void onFail(int errCode, String errMsg);
}
