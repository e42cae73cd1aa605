/*
 * Checks UIUtil's formatting, MD5 and dp helpers with fixed inputs; the dp case pins the screen
 * density through a Config qualifier.
 */
package com.ts.bj.libcommon.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The view and text helpers that calls, prices, sign-up and uploads rest on. */
@RunWith(RobolectricTestRunner::class)
class UIUtilTest {

    @Test
    fun callLengthsPricesAndPhoneNumbersAreFormatted() {
        // 90 seconds give 01:30 and 3605 give 01:00:05, the hour field appearing only in the
        // second.
        assertEquals("01:30", UIUtil.convertSlotMachineCount(90))
        assertEquals("01:00:05", UIUtil.convertSlotMachineCount(3605))
        assertEquals("4.99", UIUtil.format(4.99))
        // A whole value loses its fraction: 10.0 prints as 10.
        assertEquals("10", UIUtil.format(10.0))
        // The plus, spaces and dash are all removed, leaving only digits.
        assertEquals("60123456789", UIUtil.replaceNumeric("+60 12-345 6789"))
        assertTrue(UIUtil.HasDigit("my id is 7"))
        assertFalse(UIUtil.HasDigit("hello"))
    }

    @Test
    fun uploadNamesAreTheMd5OfTheGivenName() {
        // The expected value is the MD5 of abc as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UIUtil.bytesToMD5("abc"))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpBecomePixelsOfTheScreen() {
        // xhdpi means a density of 2, so 48 dp is 96 px.
        assertEquals(96, UIUtil.dip2px(RuntimeEnvironment.getApplication(), 48.0))
    }
}
