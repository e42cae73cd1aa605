/*
 * Stand-in for FaceUnity core's AI processor kinds, written from the app's calls: the app's
 * FURendererListener hears a tracking status per kind (MatchVideoFuActivityRendererListener).
 */
package com.faceunity.core.enumeration;

public enum FUAIProcessorEnum {
    FACE_PROCESSOR,
    HUMAN_PROCESSOR,
    HAND_GESTURE_PROCESSOR
}
