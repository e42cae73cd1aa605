/*
 * When SPCircularProgressView's arc has shrunk to its minimum (and was not cancelled), it turns
 * forward again and grows anew.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.Animator;

class ShrinkEndListener extends SPCircularProgressView.AnimationEndListener {
    private final SPCircularProgressView view;

    ShrinkEndListener(SPCircularProgressView view) {
        this.view = view;
    }

    @Override
    protected void onAnimationFinished(Animator animation) {
        if (isCompleted() && view.started) {
            view.startForward();
            view.sweepAnimator.start();
        }
    }
}
