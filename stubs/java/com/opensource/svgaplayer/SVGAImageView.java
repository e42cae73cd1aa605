/*
 * Stand-in for SVGAPlayer-Android's animation view (a renderer, not rebuilt): startAnimation
 * shows the drawable for a fixed two seconds, reporting steps and then onFinished to its callback
 * as the real view does at the end of a run.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final long DURATION_MS = 2000;
    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.onStep(1, 1.0);
            callback.onFinished();
        }
    };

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
        removeCallbacks(finish);
        if (callback != null) callback.onStep(0, 0.0);
        postDelayed(finish, DURATION_MS);
    }
}
