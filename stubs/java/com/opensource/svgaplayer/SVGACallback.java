/*
 * Stands in for SVGAPlayer's SVGACallback (com.opensource.svgaplayer), a plain stand-in: told when
 * an SVGAImageView's animation has finished.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();
}
