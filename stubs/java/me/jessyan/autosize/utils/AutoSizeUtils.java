/*
 * Stands in for AndroidAutoSize's AutoSizeUtils (me.jessyan.autosize): a working replacement
 * written from the app's calls. dp2px converts density-independent pixels to pixels with the
 * display density of the given context.
 */
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public final class AutoSizeUtils {
    private AutoSizeUtils() {
    }

    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
