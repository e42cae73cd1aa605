/*
 * Working replacement for the IM kit's StringUtils, written from the app's calls: translated texts
 * arrive with HTML character references (&#39;, &quot;, &amp; ...), which replaceChar turns back
 * into the characters they stand for.
 */
package io.rong.imkit.utils;

import android.text.Html;

public class StringUtils {
    public static String replaceChar(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        // Raw angle brackets stay text and line breaks stay line breaks; only references are decoded.
        String html = text.replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
