/*
 * Stands in for HTextView (com.hanks.htextview.base): a working replacement written from the app's
 * calls. The app uses it as the text view of a translated message (text, colour, alignment,
 * movement method), which is what this TextView does; layouts may name this class directly.
 */
package com.hanks.htextview.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HTextView extends AppCompatTextView {
    public HTextView(Context context) {
        super(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
