/*
 * Stands in for PictureSelector v2's ImageSource (com.luck.picture.lib.widget.longimage): a working
 * replacement written from the app's calls. The bitmap a SubsamplingScaleImageView shows.
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.Bitmap;

public final class ImageSource {
    final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) throw new NullPointerException("bitmap");
        return new ImageSource(bitmap);
    }
}
