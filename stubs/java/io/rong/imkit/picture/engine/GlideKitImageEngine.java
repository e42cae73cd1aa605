/*
 * Part of the IM kit replacement: the kit's default ImageEngine, loading with Glide (the library
 * the app already uses).
 */
package io.rong.imkit.picture.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideKitImageEngine implements ImageEngine {
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
