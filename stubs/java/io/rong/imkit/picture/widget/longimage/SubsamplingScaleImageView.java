/*
 * Working replacement for the IM kit's SubsamplingScaleImageView, written from the app's calls:
 * shows a picture given as a bitmap, or decodes it from a file uri sampled down so that neither
 * side passes Utils.getMaxLoader(); the picture fits the view.
 */
package io.rong.imkit.picture.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class SubsamplingScaleImageView extends AppCompatImageView {
    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setBitmapAndFileUri(Bitmap bitmap, Uri fileUri) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (fileUri != null) {
            setImageBitmap(decodeSampled(fileUri));
        }
    }

    private Bitmap decodeSampled(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int max = Utils.getMaxLoader();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / options.inSampleSize >= max || bounds.outHeight / options.inSampleSize >= max) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
