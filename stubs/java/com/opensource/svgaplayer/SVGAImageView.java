/*
 * Stands in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer), a plain stand-in: an
 * ImageView that holds an SVGADrawable. The renderer is not rebuilt: startAnimation "plays" by
 * reporting the end to its callback on the next pass of the main loop, as the real one does when
 * its last frame is drawn.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SVGAImageView extends AppCompatImageView {
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        post(() -> {
            if (callback != null) {
                callback.onFinished();
            }
        });
    }
}
