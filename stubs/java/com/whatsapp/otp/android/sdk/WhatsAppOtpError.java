/*
 * Stand-in for the WhatsApp OTP SDK's error type, written from the app's calls (OtpCodeReceiver
 * logs its name): why an incoming intent gave no code.
 */
package com.whatsapp.otp.android.sdk;

public enum WhatsAppOtpError {
    /** No intent, or not one with the OTP_RETRIEVED action. */
    INVALID_INTENT,
    /** The intent carries no code. */
    OTP_CODE_MISSING
}
