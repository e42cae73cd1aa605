/*
 * The clock the SDK stamps its requests with.
 */
package com.talnero.ift.util;

public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
