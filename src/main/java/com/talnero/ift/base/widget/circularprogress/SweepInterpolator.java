/*
 * The ease of SPCircularProgressView's sweep growing and shrinking: slow at both ends and fastest
 * in the middle, a half cosine from 0 to 1.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.view.animation.Interpolator;

class SweepInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(input * Math.PI)) / 2f;
    }
}
