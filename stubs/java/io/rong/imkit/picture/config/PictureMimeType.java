/*
 * Working replacement for the IM kit picker's PictureMimeType, written from the app's calls: which
 * media the picker offers.
 */
package io.rong.imkit.picture.config;

public final class PictureMimeType {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
