/*
 * When SPCircularProgressView's arc has grown to its maximum (and was not cancelled), it turns
 * round and starts shrinking.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.Animator;

class SweepGrowEndListener extends SPCircularProgressView.AnimationEndListener {
    private final SPCircularProgressView view;

    SweepGrowEndListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    protected void onAnimationFinished(Animator animation) {
        if (isCompleted() && view.started) {
            view.startReverse();
            view.shrinkAnimator.start();
        }
    }
}
