/*
 * Stand-in for the frame preprocessor type of the camera module the app's calls use
 * (io.agora.capture): the app's PreprocessorFaceUnity implements it and CameraVideoManager holds
 * one. The manager initializes its preprocessor when capture starts, which is when the processing
 * surface exists, and releases it when capture stops. No frames pass through it: nothing renders.
 */
package io.agora.capture.framework.modules.processors;

public interface IPreprocessor {
    void initPreprocessor();

    void releasePreprocessor();
}
