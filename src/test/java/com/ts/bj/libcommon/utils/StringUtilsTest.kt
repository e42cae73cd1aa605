/*
 * Pins StringUtils outputs for blank checks, thumbnail URLs, cent amounts and digit masking with
 * literal inputs and expected strings.
 */
package com.ts.bj.libcommon.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The string rules that screens and messages rest on. */
@RunWith(RobolectricTestRunner::class)
class StringUtilsTest {

    @Test
    fun blankChecksTreatNullAndWhiteSpaceAlike() {
        assertTrue(StringUtils.isSpace(null))
        assertTrue(StringUtils.isSpace(" \t\n"))
        assertFalse(StringUtils.isSpace(" a "))
    }

    @Test
    fun thumbnailUrlsPutTheSizeWhereTheImageLies() {
        // With a folder before the file name, the last slash gives way to the thumbnail segment:
        // /u/1/a.jpg becomes /u/1/thumb_228_296/a.jpg.
        assertEquals(
            "http://h.example/u/1/thumb_228_296/a.jpg",
            StringUtils.getSpliteUrl("http://h.example/u/1/a.jpg", "230x296/", "/thumb_228_296/")
        )
        // With the file right after host and port, the size prefix goes in before the file name
        // instead.
        assertEquals(
            "http://h.example:8080/230x296/a.jpg",
            StringUtils.getSpliteUrl("http://h.example:8080/a.jpg", "230x296/", "/thumb_228_296/")
        )
        // A path without a scheme comes back unchanged, and null becomes the empty string.
        assertEquals("/sdcard/a.jpg", StringUtils.getSpliteUrl("/sdcard/a.jpg", "230x296/", "/thumb_228_296/"))
        assertEquals("", StringUtils.getSpliteUrl(null, "230x296/", "/thumb_228_296/"))
    }

    @Test
    fun moneyInCentsShowsAsDollarsAndNumbersInChatAreMasked() {
        // Amounts are cents: 1234 gives 12.34 and 5 gives 0.05, two decimals in both cases.
        assertEquals("12.34", StringUtils.moneyTransform(1234))
        assertEquals("0.05", StringUtils.moneyTransform(5))
        // Each digit becomes an asterisk while the dash and words stay; UIUtil.replaceChar must
        // give the same result.
        assertEquals("call me at ***-****", StringUtils.replaceChar("call me at 555-0199"))
        assertEquals(StringUtils.replaceChar("a1"), UIUtil.replaceChar("a1"))
    }
}
