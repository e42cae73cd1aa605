/*
 * Plain stand-in for the camera module's CameraVideoManager (io.agora.capture), written from the
 * app's calls (RtcEngineManager, MatchVideoFuActivity): create(context, preprocessor),
 * getPreprocessor, setCameraStateListener, setPictureSize, setFrameRate, setFacing,
 * setLocalPreviewMirror, setLocalPreview, startCapture, stopCapture, switchCamera.
 * There is no camera: the settings are kept, and starting capture, once the app holds the camera
 * permission, initializes the preprocessor and calls back onCameraOpen and onFirstCapturedFrame
 * with the picture size; without the permission it calls back onCameraCaptureError. Stopping
 * releases the preprocessor and calls back onCameraClosed. Callbacks come on the main thread.
 */
package io.agora.capture.video.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.agora.capture.framework.modules.processors.IPreprocessor;

public class CameraVideoManager {
    /** onCameraCaptureError code: the app does not hold the camera permission. */
    public static final int ERROR_NO_PERMISSION = 1;

    private final Context context;
    private final IPreprocessor preprocessor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private VideoCapture.VideoCaptureStateListener listener;
    private int width = 640;
    private int height = 480;
    private int frameRate = 24;
    private int facing;
    private int mirrorMode;
    private View localPreview;
    private boolean capturing;

    private CameraVideoManager(Context context, IPreprocessor preprocessor) {
        this.context = context.getApplicationContext();
        this.preprocessor = preprocessor;
    }

    public static CameraVideoManager create(Context context, IPreprocessor preprocessor) {
        return new CameraVideoManager(context, preprocessor);
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        this.listener = listener;
    }

    public void setPictureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** The camera to use, as the app numbers it; switchCamera turns to the other one. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setLocalPreviewMirror(int mode) {
        mirrorMode = mode;
    }

    /** The view the preview would be drawn in, with its render mode and id; nothing is drawn. */
    public void setLocalPreview(View view, int renderMode, String id) {
        localPreview = view;
    }

    public void startCapture() {
        if (capturing) return;
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            post(l -> l.onCameraCaptureError(ERROR_NO_PERMISSION, "No camera permission"));
            return;
        }
        capturing = true;
        if (preprocessor != null) preprocessor.initPreprocessor();
        int w = width;
        int h = height;
        post(VideoCapture.VideoCaptureStateListener::onCameraOpen);
        post(l -> l.onFirstCapturedFrame(w, h));
    }

    public void stopCapture() {
        if (!capturing) return;
        capturing = false;
        if (preprocessor != null) preprocessor.releasePreprocessor();
        post(VideoCapture.VideoCaptureStateListener::onCameraClosed);
    }

    public void switchCamera() {
        facing = facing == 0 ? 1 : 0;
    }

    private interface Call {
        void on(VideoCapture.VideoCaptureStateListener listener);
    }

    private void post(Call call) {
        main.post(() -> {
            if (listener != null) call.on(listener);
        });
    }
}
