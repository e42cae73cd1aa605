/*
 * The app's signing certificate: its SHA-1 and MD5 fingerprints (upper-case hex pairs joined by
 * ':'), which the request signature covers, and the raw certificate as hex text. An app that
 * carries no certificate gives "".
 */
package com.ts.bj.libcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ts.bj.libcommon.base.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSigningUtils {

    /**
     * The hex pairs of a SHA-1 digest: 20 bytes give 59 characters with the colons.
     */
    public static String getAppSignaturesSHA1() {
        return fingerprint("SHA1");
    }

    /**
     * An MD5 digest has 16 bytes, so this gives 47 characters.
     */
    public static String getAppSignaturesMD5() {
        return fingerprint("MD5");
    }

    /**
     * Unlike the fingerprints, this reads the package passed in, not only this app. It gives that
     * package's first signature as hex text, or "" when there is none.
     */
    public static String getRawSignatureStr(Context context, String packageName) {
        Signature signature = firstSignature(context, packageName);
        return signature == null ? "" : signature.toCharsString();
    }

    /**
     * Digests the first certificate's bytes and joins upper-case hex pairs with ':', so bytes 0x0A
     * and 0xFF give "0A:FF".
     */
    private static String fingerprint(String algorithm) {
        Context context = BaseApplication.sInstance;
        Signature signature = firstSignature(context, context.getPackageName());
        if (signature == null) return "";
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so the public getters declare no exception.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("deprecation")
    private static Signature firstSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) return null;
            return info.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
