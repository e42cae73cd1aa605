/*
 * Stands in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), a plain stand-in: the
 * animation file that SVGAParser loaded, kept as its bytes; nothing decodes or renders its frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    public int getSize() {
        return data.length;
    }
}
