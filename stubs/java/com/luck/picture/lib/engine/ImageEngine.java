/*
 * Stands in for PictureSelector v2's ImageEngine (com.luck.picture.lib.engine): a working replacement
 * written from the app's calls. The image loader the app hands to the picker (its GlideEngine):
 * the picker draws its grid with loadGridImage; the other loads are the app's own uses.
 */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadImageCenterCrop(Context context, String url, ImageView imageView);

    void loadImageCenterCrop(Context context, String url, ImageView imageView, int placeHolderId);

    void loadImage(Context context, String url, ImageView imageView,
                   SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
