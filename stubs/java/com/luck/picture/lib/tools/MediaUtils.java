/*
 * Stands in for PictureSelector v2's MediaUtils (com.luck.picture.lib.tools): a working replacement
 * written from the app's calls. isLongImg: an image more than three times as tall as it is wide,
 * which the app shows in a SubsamplingScaleImageView.
 */
package com.luck.picture.lib.tools;

public final class MediaUtils {
    private MediaUtils() {
    }

    public static boolean isLongImg(int width, int height) {
        return width > 0 && height > 3 * width;
    }
}
