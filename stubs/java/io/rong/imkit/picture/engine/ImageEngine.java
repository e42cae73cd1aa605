/*
 * Working replacement for the IM kit picker's ImageEngine, written from the app's calls: loads the
 * picker's thumbnails into their views.
 */
package io.rong.imkit.picture.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);
}
