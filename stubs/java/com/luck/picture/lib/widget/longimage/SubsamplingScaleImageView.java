/*
 * Stands in for PictureSelector v2's SubsamplingScaleImageView (com.luck.picture.lib.widget.longimage):
 * a working replacement written from the app's calls. Shows a (long) bitmap no smaller than its
 * minimum scale (SCALE_TYPE_CENTER_CROP fills the view, SCALE_TYPE_CENTER_INSIDE fits it), starting
 * at the given state; it pans by dragging and, when zoom is enabled, zooms by pinching and by a
 * double tap that animates to the double-tap scale (the image at doubleTapZoomDpi, at most four
 * times the minimum) around the centre and back.
 */
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class SubsamplingScaleImageView extends View {
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    public static final int ZOOM_FOCUS_CENTER = 2;

    private Bitmap bitmap;
    private ImageViewState pendingState;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private boolean quickScaleEnabled = true;
    private int doubleTapZoomDuration = 500;
    private int doubleTapZoomDpi = 160;
    private float scale;
    private float tx, ty;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return bitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                tx -= dx;
                ty -= dy;
                clamp();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled || bitmap == null) return false;
                float min = minScale();
                float target = scale > min * 1.01f ? min : doubleTapScale();
                animateScale(target, getWidth() / 2f, getHeight() / 2f);
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!zoomEnabled) return false;
                zoomTo(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setImage(ImageSource source, ImageViewState state) {
        bitmap = source.bitmap;
        pendingState = state;
        if (getWidth() > 0) applyState();
        invalidate();
    }

    public void setMinimumScaleType(int scaleType) { minimumScaleType = scaleType; }
    public void setZoomEnabled(boolean zoomEnabled) { this.zoomEnabled = zoomEnabled; }
    /** Double-tap-and-drag zoom; this view zooms by pinch and double tap only. */
    public void setQuickScaleEnabled(boolean quickScaleEnabled) { this.quickScaleEnabled = quickScaleEnabled; }
    public void setDoubleTapZoomDuration(int durationMs) { doubleTapZoomDuration = durationMs; }
    public void setDoubleTapZoomDpi(int dpi) { doubleTapZoomDpi = dpi; }

    private float minScale() {
        if (bitmap == null || getWidth() == 0) return 1f;
        float sx = (float) getWidth() / bitmap.getWidth();
        float sy = (float) getHeight() / bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private float maxScale() {
        return minScale() * 4f;
    }

    private float doubleTapScale() {
        float atDpi = getResources().getDisplayMetrics().densityDpi / (float) Math.max(1, doubleTapZoomDpi);
        return Math.max(minScale() * 1.5f, Math.min(atDpi, maxScale()));
    }

    private void applyState() {
        scale = minScale();
        tx = 0;
        ty = 0;
        if (pendingState != null) {
            if (pendingState.scale > 0) scale = Math.max(minScale(), Math.min(pendingState.scale, maxScale()));
            if (pendingState.center != null) {
                tx = -pendingState.center.x * scale;
                ty = -pendingState.center.y * scale;
            }
            pendingState = null;
        }
        clamp();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(minScale(), Math.min(newScale, maxScale()));
        tx = focusX - (focusX - tx) * newScale / scale;
        ty = focusY - (focusY - ty) * newScale / scale;
        scale = newScale;
        clamp();
        invalidate();
    }

    private void animateScale(float target, float focusX, float focusY) {
        ValueAnimator a = ValueAnimator.ofFloat(scale, target);
        a.setDuration(doubleTapZoomDuration);
        a.addUpdateListener(v -> zoomTo((float) v.getAnimatedValue(), focusX, focusY));
        a.start();
    }

    /** Keeps the image over the view, centred on an axis where it is smaller than the view. */
    private void clamp() {
        if (bitmap == null) return;
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        tx = w <= getWidth() ? (getWidth() - w) / 2f : Math.max(getWidth() - w, Math.min(0, tx));
        ty = h <= getHeight() ? (getHeight() - h) / 2f : Math.max(getHeight() - h, Math.min(0, ty));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            if (pendingState != null) applyState();
            else {
                scale = Math.max(scale, minScale());
                clamp();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(tx, ty);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return super.onTouchEvent(event);
        boolean handled = pinch.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}
