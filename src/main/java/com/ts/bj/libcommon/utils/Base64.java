/*
 * Base64 (RFC 4648, no line breaks) for the data the app sends: the preset-properties header and
 * the AES texts.
 */
package com.ts.bj.libcommon.utils;

public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
