/*
 * Working replacement for the IM SDK's count-down timer (io.rong.common.CountDownTimer), written
 * from the app's calls: after start() it calls onTick with the time left every interval on the
 * main thread and onFinish once the time is up; cancel() stops it and isStart() tells whether it
 * is running.
 */
package io.rong.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class CountDownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                started = false;
                onFinish();
                return;
            }
            onTick(left);
            if (started) handler.postDelayed(this, Math.min(countDownInterval, left));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer start() {
        handler.removeCallbacks(tick);
        if (millisInFuture <= 0) {
            started = false;
            onFinish();
            return this;
        }
        started = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
        return this;
    }

    public final synchronized void cancel() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStart() {
        return started;
    }
}
