/*
 * String helpers of the screens and requests: blank checks, HTML text, the thumbnail URL of a
 * stored image, money in cents shown as dollars, digits masked in chat text, the FAQ page and
 * a larger Google avatar.
 */
package com.ts.bj.libcommon.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat
import java.math.BigDecimal
import java.math.RoundingMode

object StringUtils {

    /** True for null, empty or only white space. */
    fun isSpace(s: CharSequence?): Boolean {
        if (s == null) return true
        for (c in s) {
            if (!Character.isWhitespace(c)) return false
        }
        return true
    }

    fun getHtmlText(html: String?): Spanned {
        return HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The thumbnail of a stored image at the size the list shows. An image in a folder gets the
     * thumbnail folder in place of the last "/" (thumbPart, e.g. "/thumb_228_296/"); an image
     * right under the host gets the size part after the host (sizePart, e.g. "230x296/").
     * Blank and local paths come back unchanged.
     */
    fun getSpliteUrl(url: String?, sizePart: String, thumbPart: String): String {
        if (url == null || !url.startsWith("http")) return url ?: ""
        val hostEnd = url.indexOf('/', url.indexOf("://") + 3)
        if (hostEnd < 0) return url
        val lastSlash = url.lastIndexOf('/')
        return if (lastSlash > hostEnd) {
            url.substring(0, lastSlash) + thumbPart + url.substring(lastSlash + 1)
        } else {
            url.substring(0, hostEnd + 1) + sizePart + url.substring(hostEnd + 1)
        }
    }

    /** An amount in cents as dollars with two decimals: 1234 gives "12.34". */
    fun moneyTransform(cents: Long): String {
        return BigDecimal.valueOf(cents).divide(BigDecimal(100), 2, RoundingMode.DOWN).toPlainString()
    }

    /** Chat text with every digit masked by "*", so numbers (phones, accounts) do not pass. */
    fun replaceChar(text: String?): String {
        return text?.replace(Regex("[0-9０-９]"), "*") ?: ""
    }

    /** The FAQ page: the link the server gives, or the app's own page when it gives none. */
    fun getFAQHtmlUrl(link: String?): String {
        return if (isSpace(link)) LocalConfig.FaqUrl_LISA else link!!
    }

    /** A Google photo URL asks for a size ("=s96-c"); this asks for a 400 px one instead. */
    fun getGoogleAvatar(url: String): String {
        return url.replace(Regex("=s\\d+(-c)?$"), "=s400-c")
    }
}
