/*
 * Facts about the device that the SDK's configuration checks: the country of its locale.
 */
package com.talnero.ift.device.info;

import java.util.Locale;

public class DeviceInfo {
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
