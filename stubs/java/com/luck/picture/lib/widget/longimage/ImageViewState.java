/*
 * Stands in for PictureSelector v2's ImageViewState (com.luck.picture.lib.widget.longimage): a
 * working replacement written from the app's calls. A SubsamplingScaleImageView's starting scale
 * (0 or less: the minimum scale) and the image point shown at the top left; the orientation is
 * kept as given (the app passes 0: the image upright).
 */
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public class ImageViewState {
    final float scale;
    final PointF center;
    final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
