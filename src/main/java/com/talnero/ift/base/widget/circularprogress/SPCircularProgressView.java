/*
 * Draws an endlessly spinning arc as an indeterminate progress indicator. The constructors load
 * stroke width, color, speeds and the minimum and maximum sweep angles from XML attributes, then
 * build four ValueAnimators: a repeating 0–360 rotation, a 0–1 sweep, a max-to-min shrink and a
 * 1–0 fade. startAnimation attaches the listener objects and starts rotation and sweep.
 * stopAnimation cancels every animator and detaches the listeners, and visibility changes and
 * detaching from the window trigger one or the other. onDraw combines the angle fields, which are
 * set through the package-private setters, with baseRotation, reversed and endRatio into one arc
 * inside arcBounds.
 */
package com.talnero.ift.base.widget.circularprogress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talnero.ift.R;
import com.talnero.ift.common.utils.log.Logger;

public class SPCircularProgressView extends View {

    /**
     * Side of the square drawing area in pixels, taken as the smaller of width and height.
     */
    private int viewSize = 0;

    private ValueAnimator.AnimatorUpdateListener rotationListener;
    private ValueAnimator.AnimatorUpdateListener sweepGrowUpdateListener;
    private AnimationEndListener sweepGrowEndListener;
    private ValueAnimator.AnimatorUpdateListener fadeOutListener;
    private RectF arcBounds;
    ValueAnimator sweepAnimator;
    /**
     * Sweep limits in degrees, read from attributes; shrinkAnimator runs from max to min, and
     * startReverse/startForward shift baseRotation by them.
     */
    int minSweepAngle;
    int maxSweepAngle;
    boolean started;

    /**
     * Accumulated offset that onDraw subtracts from the rotation angle; it only grows, and onDraw
     * wraps the result with % 360.
     */
    private float baseRotation = 0f;

    private ValueAnimator.AnimatorUpdateListener shrinkUpdateListener;
    private AnimationEndListener shrinkEndListener;
    ValueAnimator shrinkAnimator;

    /**
     * When false, onDraw places the arc so that its end, not its start, sits at the rotation
     * angle.
     */
    boolean reversed;

    /**
     * set with styleable xml attribute
     */
    private float strokeWidth;
    private float sweepSpeed;
    private float rotationSpeed;
    private int color;
    private Paint paint;

    private float currentRotationAngle = 0f;
    private float currentSweepAngle;
    /**
     * Fraction of the current sweep that is drawn; 1 draws all of it, and prepareStart resets it
     * to 1 on every start.
     */
    private float endRatio = 1f;
    private ValueAnimator rotationAnimator;
    private ValueAnimator fadeOutAnimator;
    private Interpolator rotationInterpolator = new LinearInterpolator();
    private Interpolator sweepInterpolator = new SweepInterpolator();
    private String tag = "SPCircularProgressView";

    private static final Interpolator fadeInterpolator = new LinearInterpolator();

    /**
     * Last visibility seen by onVisibilityChanged; it starts as INVISIBLE, so the first VISIBLE
     * report starts the animation.
     */
    private int visibility = View.INVISIBLE;

    public SPCircularProgressView(Context context) {
        super(context);
        init(null, 0);
    }

    public SPCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SPCircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Durations scale inversely with speed: rotationSpeed 2 gives 1000 ms per turn, and sweepSpeed
     * 1.5 gives 400 ms per sweep; a speed of 0 yields Infinity, which the long cast turns into
     * Long.MAX_VALUE.
     */
    private void initAnimators() {
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(rotationInterpolator);
        rotationAnimator.setDuration((long) (2000f / rotationSpeed));
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setInterpolator(sweepInterpolator);
        sweepAnimator.setDuration((long) (600f / sweepSpeed));

        // The endpoints are copied from minSweepAngle and maxSweepAngle here, so loadAttributes
        // must set both before calling this.
        shrinkAnimator = ValueAnimator.ofFloat(maxSweepAngle, minSweepAngle);
        shrinkAnimator.setInterpolator(sweepInterpolator);
        shrinkAnimator.setDuration((long) (600f / sweepSpeed));

        fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setInterpolator(fadeInterpolator);
        fadeOutAnimator.setDuration(200);
    }

    private void cancelAnimators() {
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        shrinkAnimator.cancel();
        fadeOutAnimator.cancel();
    }

    /**
     * Insets the square by padding plus stroke width so the whole stroke stays inside the view;
     * with viewSize 100, padding 10 and stroke 4, the rect spans 14 to 86 on both axes.
     */
    private void updateBounds() {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        arcBounds.set(paddingLeft + strokeWidth,
                paddingTop + strokeWidth,
                viewSize - paddingLeft - strokeWidth,
                viewSize - paddingTop - strokeWidth);
    }

    private void updatePaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A BUTT cap keeps the drawn length equal to the sweep angle, with nothing added at the
        // arc ends.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Each setter invalidates, so the next frame is drawn with the new value.
     */
    final void setCurrentRotationAngle(float currentRotationAngle) {
        this.currentRotationAngle = currentRotationAngle;
        invalidate();
    }

    final void setCurrentSweepAngle(float currentSweepAngle) {
        this.currentSweepAngle = currentSweepAngle;
        invalidate();
    }

    final void setEndRatio(float ratio) {
        this.endRatio = ratio;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    /**
     * Truncates the float dimension, so a 3.75 px stroke is reported as 3.
     */
    public int getStrokeWidth() {
        return (int) strokeWidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log(tag, "onDetachedFromWindow");
        // Cancelling here stops animators from running on after the view has left the window.
        stopAnimation();
        this.visibility = View.INVISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onVisibilityChanged(this, getVisibility());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Draw the arc
        float startAngle = currentRotationAngle - baseRotation;
        float sweepAngle = currentSweepAngle;
        float start = 0f;

        if (!reversed) {
            start = startAngle + (360 - sweepAngle);
            startAngle = start;
        }

        startAngle %= 360f;
        float angleRatio = endRatio;

        // Partial sweep: with ratio 0.5 and sweep 30, clampedSweep is 15 and diff is 15, and diff
        // is added once, so start 60 becomes 75 and the arc covers 75–90.
        if (angleRatio < 1.0f) {
            float clampedSweep = angleRatio * sweepAngle;
            float diff = sweepAngle - clampedSweep;
            startAngle = startAngle + diff;
            startAngle %= 360f;
            sweepAngle = clampedSweep;
        }

        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces square content: measured 200×120 with 10 px padding on every side gives w 180 and
        // h 100, so viewSize is 100 and the view measures 120×120.
        int minw = getPaddingLeft() + getPaddingRight();
        int minh = getPaddingTop() + getPaddingBottom();

        int w = getMeasuredWidth() - minw;
        int h = getMeasuredHeight() - minh;

        viewSize = w < h ? w : h;

        setMeasuredDimension(viewSize + minw, viewSize + minh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Here viewSize takes the full size including padding and replaces the value from
        // onMeasure; updateBounds then subtracts the padding.
        viewSize = (w < h) ? w : h;
        updateBounds();
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to a real change from the last recorded value; VISIBLE starts the animation,
        // and any other value stops it. changedView may be an ancestor rather than this view.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            if (visibility == View.VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        // Both paint and bounds are refreshed because the inset in updateBounds depends on the
        // stroke width.
        this.strokeWidth = strokeWidth;

        updatePaint();
        updateBounds();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        int oldVisibility = getVisibility();
        // Starting and stopping happen in onVisibilityChanged, which the framework calls after
        // this change.
        super.setVisibility(visibility);
    }

    /**
     * Must run before the animators start so that the listeners are attached and a full arc is
     * drawn.
     */
    private void prepareStart() {
        started = true;
        endRatio = 1.0f;
        addListeners();
    }

    /**
     * Each removal is guarded by a null check because the listeners only exist once addListeners
     * has run.
     */
    private void removeListeners() {
        if (rotationListener != null)
            rotationAnimator.removeUpdateListener(rotationListener);

        if (sweepGrowEndListener != null)
            sweepAnimator.removeUpdateListener(sweepGrowUpdateListener);

        if (fadeOutListener != null)
            fadeOutAnimator.removeUpdateListener(fadeOutListener);

        if (shrinkUpdateListener != null)
            shrinkAnimator.removeUpdateListener(shrinkUpdateListener);

        if (sweepGrowEndListener != null)
            sweepAnimator.removeListener(sweepGrowEndListener);

        if (shrinkEndListener != null)
            shrinkAnimator.removeListener(shrinkEndListener);
    }

    /**
     * Advances baseRotation by minSweepAngle; with a minimum of 10, a base of 0 becomes 10.
     */
    final void startReverse() {
        reversed = true;
        baseRotation += minSweepAngle;
    }

    /**
     * Advances baseRotation by the part of the circle the arc does not cover; with a maximum of
     * 270, it grows by 90.
     */
    final void startForward() {
        reversed = false;
        baseRotation += 360 - maxSweepAngle;
    }

    /**
     * Listeners are created once and then reused, except the sweep-grow end listener, which is
     * made anew on every call; each start adds them again and stopAnimation removes them.
     */
    private void addListeners() {
        if (rotationListener == null) {
            rotationListener = new RotationUpdateListener(this);
        }
        rotationAnimator.addUpdateListener(rotationListener);

        if (sweepGrowUpdateListener == null) {
            sweepGrowUpdateListener = new SweepGrowUpdateListener(this);
        }
        sweepAnimator.addUpdateListener(sweepGrowUpdateListener);

        sweepGrowEndListener = new SweepGrowEndListener(this);
        sweepAnimator.addListener(sweepGrowEndListener);

        if (shrinkEndListener == null) {
            shrinkEndListener = new ShrinkEndListener(this);
        }
        shrinkAnimator.addListener(shrinkEndListener);

        if (shrinkUpdateListener == null) {
            shrinkUpdateListener = new ShrinkUpdateListener(this);
        }
        shrinkAnimator.addUpdateListener(shrinkUpdateListener);

        if (fadeOutListener == null) {
            fadeOutListener = new FadeUpdateListener(this);
        }
        fadeOutAnimator.addUpdateListener(fadeOutListener);
    }

    private void loadAttributes(AttributeSet attrs, int defStyle) {
        // Unset attributes fall back to resources. The speed defaults are strings parsed with
        // Float.parseFloat, which throws NumberFormatException on a non-number. The color defaults
        // to 0, fully transparent.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SPCircularProgressView, defStyle, 0);

        final Resources res = getResources();

        strokeWidth = typedArray.getDimension(R.styleable.SPCircularProgressView_sp_cpv_stroke_width,
                res.getDimension(R.dimen.sp_cpv_default_stroke_width));
        sweepSpeed = typedArray.getFloat(R.styleable.SPCircularProgressView_sp_cpv_sweep_speed,
                Float.parseFloat(res.getString(R.string.sp_cpv_default_sweep_speed)));
        rotationSpeed = typedArray.getFloat(R.styleable.SPCircularProgressView_sp_cpv_rotation_speed,
                Float.parseFloat(res.getString(R.string.sp_cpv_default_rotation_speed)));
        color = typedArray.getColor(R.styleable.SPCircularProgressView_sp_cpv_color, 0);
        minSweepAngle = typedArray.getInteger(R.styleable.SPCircularProgressView_sp_cpv_min_sweep_angle,
                res.getInteger(R.integer.sp_cpv_default_min_sweep_angle));
        maxSweepAngle = typedArray.getInteger(R.styleable.SPCircularProgressView_sp_cpv_max_sweep_angle,
                res.getInteger(R.integer.sp_cpv_default_max_sweep_angle));

        // The typed array is recycled before initAnimators, which uses only the copied fields.
        typedArray.recycle();
        initAnimators();
    }

    protected void init(AttributeSet attrs, int defStyle) {
        // Attributes must load first, because updatePaint reads color and strokeWidth and the
        // animators read the speeds and angles.
        loadAttributes(attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updatePaint();

        arcBounds = new RectF();
    }

    public void startAnimation() {
        // Cancels a running fade first so it cannot overlap the restart; shrink and fade are not
        // started here.
        fadeOutAnimator.cancel();
        prepareStart();
        rotationAnimator.start();
        sweepAnimator.start();
    }

    public void stopAnimation() {
        cancelAnimators();
        removeListeners();
    }

    /**
     * Records whether an animation ran to its end without being cancelled. The framework calls
     * onAnimationCancel before onAnimationEnd, and started is cleared only after
     * onAnimationFinished, so isCompleted inside onAnimationFinished tells a natural end from a
     * cancel.
     */
    static class AnimationEndListener implements Animator.AnimatorListener {

        private boolean started = false;
        private boolean cancelled = false;

        public boolean isCompleted() {
            return started && !cancelled;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            onAnimationFinished(animation);
            started = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
            started = true;
        }

        protected void onAnimationFinished(Animator animation) {
            // throw null raises a NullPointerException, so a subclass must override this method to
            // be usable.
            throw null;
        }
    }

}
