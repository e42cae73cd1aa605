/*
 * Working replacement for the IM kit picker's ScreenUtils, written from the app's calls: dp to
 * pixels with the context's display density.
 */
package io.rong.imkit.picture.tools;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
