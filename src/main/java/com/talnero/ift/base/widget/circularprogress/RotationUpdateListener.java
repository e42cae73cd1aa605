/*
 * Turns SPCircularProgressView's arc: each frame of the 0-360 rotation animator becomes its
 * rotation angle.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final SPCircularProgressView view;

    RotationUpdateListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setCurrentRotationAngle((float) animation.getAnimatedValue());
    }
}
