/*
 * Device facts for the beauty pipeline: a readable device name for diagnostics (BeautyDiag), and
 * the device level (0 low, 1 mid, 2 high, as BeautyDiag names them) judged from the memory the
 * device has, which FURenderer stores in FaceUnityConfig when it is set up.
 */
package com.jalrivio.module.fu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class FuDeviceUtils {
    private static final long GB = 1024L * 1024L * 1024L;

    private FuDeviceUtils() {
    }

    /** Manufacturer and model, e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (model.toLowerCase().startsWith(maker.toLowerCase())) return model;
        return maker + " " + model;
    }

    /** 2 with 6 GB of memory or more, 1 with 3 GB or more, else 0. */
    public static int judgeDeviceLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return 1;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem >= 6 * GB) return 2;
        if (info.totalMem >= 3 * GB) return 1;
        return 0;
    }
}
