/*
 * Stand-in for Agora RTC 3.x's custom video source type, written from the app's calls
 * (MatchVideoFuActivity hands its RtcVideoConsumer to RtcEngine.setVideoSource). The engine
 * initializes a source when it is set, starts it while it is in a channel with video on, stops it
 * when it leaves, and disposes of it when another one replaces it. No frames are taken from it.
 */
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize();

    boolean onStart();

    void onStop();

    void onDispose();
}
