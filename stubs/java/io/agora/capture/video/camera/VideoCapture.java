/*
 * Stand-in for the camera module's VideoCapture (io.agora.capture), written from the app's
 * calls: it holds the listener type that MatchVideoFuActivity gives CameraVideoManager.
 */
package io.agora.capture.video.camera;

public final class VideoCapture {
    private VideoCapture() {
    }

    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String message);

        void onCameraOpen();

        void onCameraClosed();
    }
}
