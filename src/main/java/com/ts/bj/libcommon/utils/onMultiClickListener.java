/*
 * A click listener that lets one click through per second: taps that follow the last accepted
 * one more closely are dropped, so a double tap does not start a call or a request twice.
 */
package com.ts.bj.libcommon.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class onMultiClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
