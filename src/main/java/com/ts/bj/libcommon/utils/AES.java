/*
 * AES with a 16-byte key (AES/ECB/PKCS5Padding) over UTF-8 text, the cipher text in Base64: the
 * obfuscated account and order ids handed to the billing service, and the client ids of the
 * socket. doubleEncode URL-encodes a link twice, for a link carried inside another link's query.
 */
package com.ts.bj.libcommon.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String Encrypt(String text, String key) {
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES encrypt failed", e);
        }
    }

    public static String Decrypt(String base64Text, String key) {
        try {
            byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(base64Text));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }

    public static String doubleEncode(String url) {
        try {
            return URLEncoder.encode(URLEncoder.encode(url, "UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
