/*
 * Grows SPCircularProgressView's arc: the sweep animator's 0-1 fraction runs the sweep from the
 * minimum to the maximum angle.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.ValueAnimator;

class SweepGrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SPCircularProgressView view;

    SweepGrowUpdateListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        view.setCurrentSweepAngle(view.minSweepAngle + fraction * (view.maxSweepAngle - view.minSweepAngle));
    }
}
