/*
 * Shrinks SPCircularProgressView's arc: each frame of the max-to-min shrink animator becomes its
 * sweep angle.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.ValueAnimator;

class ShrinkUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SPCircularProgressView view;

    ShrinkUpdateListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setCurrentSweepAngle((float) animation.getAnimatedValue());
    }
}
