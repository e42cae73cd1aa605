/*
 * The SDK hides some of its key names behind a marker inside the text. By the project's rules
 * nothing hidden is decoded: decode keeps the callers' signature and hands the text back as it
 * came, so the keys it names are simply not matched.
 */
package com.talnero.ift.util;

public class StringCodec {
    public static String decode(String text, String marker) {
        return text;
    }
}
