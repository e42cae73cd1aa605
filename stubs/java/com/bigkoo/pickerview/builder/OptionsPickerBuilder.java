/*
 * Stands in for Android-PickerView's OptionsPickerBuilder (com.bigkoo.pickerview.builder): a working
 * replacement written from the app's calls. Collects an options picker's settings; build() makes
 * the OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final PickerOptions options = new PickerOptions();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) { options.centerLabel = centerLabel; return this; }
    public OptionsPickerBuilder setDividerColor(int color) { options.dividerColor = color; return this; }
    public OptionsPickerBuilder setCancelText(String text) { options.cancelText = text; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }
    public OptionsPickerBuilder setSubmitText(String text) { options.submitText = text; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }
    public OptionsPickerBuilder setSubCalSize(int sp) { options.subCalSize = sp; return this; }
    public OptionsPickerBuilder setSelectOptions(int option1) { options.selectOption = option1; return this; }
    public OptionsPickerBuilder setLineSpacingMultiplier(float m) { options.lineSpacingMultiplier = m; return this; }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, options);
    }
}
