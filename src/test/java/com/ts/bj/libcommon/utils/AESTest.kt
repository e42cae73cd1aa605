/*
 * Checks AES.Encrypt and Decrypt with a fixed 16-character key, plus Base64 and AES.doubleEncode,
 * as plain string and byte round trips.
 */
package com.ts.bj.libcommon.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The obfuscated billing ids and socket client ids go through AES and back. */
@RunWith(RobolectricTestRunner::class)
class AESTest {
    private val key = "0123456789abcdef"

    @Test
    fun textComesBackFromItsCipherOnlyWithTheSameKey() {
        // Non-ASCII letters check that multi-byte characters survive the round trip.
        val plain = "uid:42:order-7 ünïcode"
        val cipher = AES.Encrypt(plain, key)
        assertNotEquals(plain, cipher)
        assertEquals(plain, AES.Decrypt(cipher, key))
        // Decrypting with a different key of the same length must throw IllegalArgumentException,
        // not return other text.
        assertThrows(IllegalArgumentException::class.java) { AES.Decrypt(cipher, "fedcba9876543210") }
    }

    @Test
    fun base64AndTheDoubleUrlEncodingRoundTrip() {
        val bytes = byteArrayOf(0, -1, 65, 10, 127)
        assertEquals(bytes.toList(), Base64.decode(Base64.encode(bytes)).toList())
        // One encoding turns a=b&c into a%3Db%26c; the second encodes each % as %25, giving the
        // expected string.
        assertEquals("a%253Db%2526c", AES.doubleEncode("a=b&c"))
    }
}
