/*
 * Stand-in for SVGAPlayer-Android's parsed animation (a renderer, not rebuilt): the source it was
 * read from and its bytes, which this stand-in does not interpret.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String source;
    private final byte[] data;

    public SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }

    @Override
    public String toString() {
        return source + " (" + data.length + " bytes)";
    }
}
