/*
 * Stands in for PictureSelector v2's PictureMimeType (com.luck.picture.lib.config): a working
 * replacement written from the app's calls. What openGallery picks: images or videos.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    static final int TYPE_IMAGE = 1;
    static final int TYPE_VIDEO = 2;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static boolean isVideo(int chooseMode) {
        return chooseMode == TYPE_VIDEO;
    }
}
