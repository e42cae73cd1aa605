/*
 * Working replacement for the IM kit's CircleProgressView, written from the app's calls: a ring
 * that fills clockwise with the progress (0 to 100) of a media upload or download.
 */
package io.rong.imkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private ValueAnimator mAnimator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /** With animate the ring grows to the new value over a short while; otherwise it jumps there. */
    public void setProgress(int progress, boolean animate) {
        int target = Math.max(0, Math.min(100, progress));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate || target <= mProgress) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofInt(mProgress, target).setDuration(200);
        mAnimator.addUpdateListener(a -> {
            mProgress = (int) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.argb(96, 255, 255, 255));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mPaint);
    }
}
