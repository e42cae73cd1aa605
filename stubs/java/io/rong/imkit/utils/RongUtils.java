/*
 * Working replacement for the IM kit's RongUtils, written from the app's calls: density conversion
 * with the system's display metrics.
 */
package io.rong.imkit.utils;

import android.content.res.Resources;

public class RongUtils {
    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
