/*
 * The box row of a phone verification code (6 digits): the digits typed, or set when the code
 * is read from a message, show one per box. The listener hears onInput while the code is
 * incomplete and onSucess with the code once all boxes are filled.
 */
package com.ts.bj.libcommon.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stacks a transparent EditText over a row of display-only boxes in the FrameLayout; the EditText
 * takes taps and keys, and each change of its text is copied into the boxes.
 */
public class PhoneCode extends FrameLayout {

    /**
     * onSucess gets the full code; onInput fires on every other change, including deleting digits
     * and clearing.
     */
    public interface OnInputListener {
        void onSucess(String code);

        void onInput();
    }

    /**
     * Sets both the number of boxes and the input's length filter, so the two stay in step.
     */
    private static final int LENGTH = 6;

    private final TextView[] boxes = new TextView[LENGTH];
    private final EditText input;
    private OnInputListener onInputListener;

    public PhoneCode(Context context) {
        this(context, null);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to px: at density 2.0 the border is 2 px, the corners 8 px, the boxes 88 px
        // high with 8 px side margins.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.GRAY);
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 shares the row equally among the boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1f);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts typed, pasted or set text after six characters, so show never gets more
        // than LENGTH characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setBackground(null);
        // Clear text, no cursor and no background leave only the boxes visible while the EditText
        // still holds focus and input.
        input.setTextColor(Color.TRANSPARENT);
        // Added after the row so it lies on top and receives the touches.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing, deleting and setCode alike.
                show(s.toString());
            }
        });
    }

    private void show(String code) {
        for (int i = 0; i < LENGTH; i++) {
            // Boxes past the code's length are emptied: "123" fills boxes 0 to 2 and clears 3 to
            // 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        // Without a listener the boxes still update.
        if (onInputListener == null) return;
        // Every change that leaves six digits calls onSucess again, for instance setCode with the
        // same code.
        if (code.length() == LENGTH) {
            onInputListener.onSucess(code);
        } else {
            onInputListener.onInput();
        }
    }

    public OnInputListener getOnInputListener() {
        return onInputListener;
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public String getCode() {
        return input.getText().toString();
    }

    public void setCode(String code) {
        // Goes through the filter and the watcher, so the boxes and the listener react as if the
        // digits were typed.
        input.setText(code);
    }
}
