/*
 * Stand-in for SVGAPlayer-Android's playback listener (com.opensource.svgaplayer, not served by
 * the registries here): what an SVGAImageView tells about its animation.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
