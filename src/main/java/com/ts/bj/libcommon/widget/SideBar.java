/*
 * The letter index beside a list: "A" to "Z" stacked from top to bottom (more can be added with
 * addIndex). Touching or sliding over it reports the letter under the finger; lifting the finger
 * reports a reset, so the list screen can hide its letter overlay.
 */
package com.ts.bj.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);

        void onReset();
    }

    /**
     * Entry 0 is drawn at the top; addIndex inserts and redraws, while direct edits to this public
     * list need their own invalidate.
     */
    public final List<String> indexes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener onLetterChangeListener;
    /**
     * -1 means no entry is touched, so none is highlighted.
     */
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            indexes.add(String.valueOf(c));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        // Sizes the text at 12 sp with scaledDensity, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * position must lie from 0 to the list size or ArrayList throws; addIndex("#", 26) puts "#"
     * after "Z".
     */
    public void addIndex(String index, int position) {
        indexes.add(position, index);
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.onLetterChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) return;
        // The height is shared equally: 520 px over 26 letters gives 20 px each.
        float itemHeight = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#21D2FE") : Color.GRAY);
            // Subtracting the mean of ascent and descent centres the glyph on the middle of its
            // slot.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps the finger to a slot by flooring: y = 45 in 520 px with 26 entries gives
                // 2.25, so index 2, "C"; the clamp handles a finger above or below the view.
                int index = (int) (event.getY() / getHeight() * indexes.size());
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                // Only a new slot notifies, so sliding within one letter reports it once.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (onLetterChangeListener != null) {
                        onLetterChangeListener.onLetterChange(indexes.get(index));
                    }
                }
                // Returning true on ACTION_DOWN keeps the MOVE and UP events of the gesture coming
                // here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL acts like UP, so the highlight clears and onReset fires when a parent
                // takes the gesture.
                touchedIndex = -1;
                invalidate();
                if (onLetterChangeListener != null) {
                    onLetterChangeListener.onReset();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
