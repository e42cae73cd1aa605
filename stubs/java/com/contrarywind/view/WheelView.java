/*
 * Stands in for Android-PickerView's WheelView (com.contrarywind.view): a working replacement written
 * from the app's calls. A vertical wheel of its adapter's items, seven rows high, the middle row
 * (between two divider lines) being the current item. Dragging or flinging scrolls it; it then
 * settles on the nearest item and tells the OnItemSelectedListener. setCurrentItem moves it
 * without telling. Cyclic wheels wrap around; others stop at the first and last item.
 */
package com.contrarywind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    /**
     * This stub fixes the wheel at seven rows, while the library's wheel shows eleven items by
     * default and lets setItemsVisibleCount change that number. onMeasure multiplies rowHeight()
     * by this count to get the view's natural height.
     */
    private static final int VISIBLE_ROWS = 7;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;
    private int dividerColor = 0xFFD5D5D5;
    private String label = "";
    private boolean centerLabelOnly;
    /** Scroll position in pixels: item i is centred at offset i * rowHeight. */
    private float offset;
    private int currentItem;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;
    private float lastY;
    private float downY;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        outerPaint.setTextSize(textSize);
        outerPaint.setColor(0xFFA8A8A8);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xFF2A2A2A);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        int count = count();
        setCurrentItem(count == 0 ? 0 : Math.min(currentItem, count - 1));
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        // The wheel keeps any positive multiplier here, while the library clamps the value into
        // the range 1.0 to 4.0. Zero is ignored in both, but a negative value is ignored only in
        // this stub.
        if (lineSpacingMultiplier > 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            setCurrentItem(currentItem);
            requestLayout();
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    /** A label shown after the items: after every item, or only after the middle one. */
    public void setLabel(String label, boolean centerOnly) {
        // This stub takes the label and the centre-only choice in one call, while the library sets
        // them separately, through setLabel(String) and isCenterLabel(boolean).
        this.label = label == null ? "" : label;
        centerLabelOnly = centerOnly;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (settle != null) settle.cancel();
        int count = count();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        offset = currentItem * rowHeight();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float rowHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, centerPaint.measureText(text(i, true)));
        }
        int w = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private String text(int index, boolean center) {
        Object item = adapter.getItem(index);
        String s = item == null ? "" : item.toString();
        return center || !centerLabelOnly ? s + label : s;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        dividerPaint.setColor(dividerColor);
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, dividerPaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, dividerPaint);
        if (count == 0) return;
        int first = (int) Math.floor(offset / row) - VISIBLE_ROWS / 2 - 1;
        for (int k = first; k <= first + VISIBLE_ROWS + 2; k++) {
            int index = k;
            if (cyclic) {
                index = ((k % count) + count) % count;
            } else if (k < 0 || k >= count) {
                continue;
            }
            float y = centerY + k * row - offset;
            boolean center = Math.abs(y - centerY) < row / 2;
            Paint paint = center ? centerPaint : outerPaint;
            String s = text(index, center);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                clampOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // a tap on a row above or below the middle brings that row to the middle
                    target = offset + Math.round((event.getY() - getHeight() / 2f) / rowHeight()) * rowHeight();
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    target = offset - velocityTracker.getYVelocity() * 0.3f;
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settleAt(target);
                return true;
            default:
                return true;
        }
    }

    private void clampOffset() {
        if (!cyclic) {
            offset = Math.max(0, Math.min(offset, (count() - 1) * rowHeight()));
        }
    }

    private void settleAt(float target) {
        float row = rowHeight();
        int item = Math.round(target / row);
        if (!cyclic) item = Math.max(0, Math.min(item, count() - 1));
        final int steps = item;
        settle = ValueAnimator.ofFloat(offset, item * row);
        settle.setDuration(200);
        settle.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) return;
                int count = count();
                currentItem = ((steps % count) + count) % count;
                offset = currentItem * rowHeight();
                invalidate();
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(currentItem);
            }
        });
        settle.start();
    }
}
