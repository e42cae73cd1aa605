/*
 * Stands in for MagicIndicator's UIUtil (net.lucode.hackware.magicindicator.buildins): a working
 * replacement written from the app's calls. dip2px converts dp to pixels with the display density.
 */
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {
    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
