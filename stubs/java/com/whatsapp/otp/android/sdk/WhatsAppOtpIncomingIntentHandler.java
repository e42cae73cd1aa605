/*
 * Plain stand-in for the WhatsApp OTP SDK's incoming-intent handler, written from the app's calls
 * (OtpCodeReceiver: processOtpCode(intent, onCode, onError)). The intent WhatsApp sends has the
 * action OTP_RETRIEVED and the code in the extra "code"; the handler hands the code on, or an
 * error with the exception that explains it.
 */
package com.whatsapp.otp.android.sdk;

import android.content.Intent;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class WhatsAppOtpIncomingIntentHandler {
    public static final String OTP_RETRIEVED = "com.whatsapp.otp.OTP_RETRIEVED";

    public void processOtpCode(Intent intent, Consumer<String> onCode,
                               BiConsumer<WhatsAppOtpError, Exception> onError) {
        if (intent == null || !OTP_RETRIEVED.equals(intent.getAction())) {
            onError.accept(WhatsAppOtpError.INVALID_INTENT,
                    new IllegalArgumentException("not an " + OTP_RETRIEVED + " intent: " + intent));
            return;
        }
        String code = intent.getStringExtra("code");
        if (code == null || code.isEmpty()) {
            onError.accept(WhatsAppOtpError.OTP_CODE_MISSING, new IllegalArgumentException("no code in the intent"));
            return;
        }
        onCode.accept(code);
    }
}
