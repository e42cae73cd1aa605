/*
 * Fades SPCircularProgressView's arc out: the 1-0 fade animator's value is the share of the arc
 * still drawn.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.ValueAnimator;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SPCircularProgressView view;

    FadeUpdateListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setEndRatio((float) animation.getAnimatedValue());
    }
}
