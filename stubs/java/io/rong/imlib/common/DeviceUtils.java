/*
 * Working replacement for the IM SDK's device helper (io.rong.imlib.common.DeviceUtils), written
 * from the app's call: the device's brand, model and Android version in one header-safe line.
 */
package io.rong.imlib.common;

import android.os.Build;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceBandModelVersion() {
        String line = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
        return line.replaceAll("[^\\x20-\\x7e]", "_");
    }
}
