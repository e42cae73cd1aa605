/*
 * Plain stand-in for the WhatsApp OTP SDK's WhatsAppOtpHandler, written from the app's calls
 * (PhoneLoginActivity: sendOtpIntentToWhatsApp(context), isWhatsAppInstalled(context)).
 * The handshake is a broadcast to the WhatsApp apps (consumer and business) with the action
 * OTP_REQUESTED and, under the extra "app_identity", a PendingIntent of the asking app, by which WhatsApp
 * knows where to send the code. WhatsApp then sends the code to the app's receiver with the action
 * WhatsAppOtpIncomingIntentHandler.OTP_RETRIEVED (see there).
 */
package com.whatsapp.otp.android.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WhatsAppOtpHandler {
    public static final String OTP_REQUESTED = "com.whatsapp.otp.OTP_REQUESTED";
    static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public void sendOtpIntentToWhatsApp(Context context) {
        PendingIntent self = PendingIntent.getBroadcast(context, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        for (String pkg : WHATSAPP_PACKAGES) {
            Intent intent = new Intent(OTP_REQUESTED).setPackage(pkg).putExtra("app_identity", self);
            context.sendBroadcast(intent);
        }
    }

    public boolean isWhatsAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : WHATSAPP_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // try the next one
            }
        }
        return false;
    }
}
