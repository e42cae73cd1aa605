/*
 * Receives the broadcast that carries a WhatsApp one-time code and lets the WhatsApp OTP SDK pull
 * the code out of the intent. The code is then sent on in two ways: as a single event on the
 * "getWhatsAppCodeSuccess" bus key, and as an "otp.code.receiver" broadcast with a "code" extra.
 * If the SDK reports an error, the error name and exception are only logged.
 */
package com.ts.live.anchor.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.TSLog
import com.whatsapp.otp.android.sdk.WhatsAppOtpIncomingIntentHandler

class OtpCodeReceiver : BroadcastReceiver() {

    private val TAG = "OtpCodeReceiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        val whatsAppOtpIncomingIntentHandler = WhatsAppOtpIncomingIntentHandler()
        whatsAppOtpIncomingIntentHandler.processOtpCode(intent, { code ->
            TSLog.e(TAG,"接收到的验证码")
            SingleEventLiveDataBus.get().with("getWhatsAppCodeSuccess").postValue(code);
            val otpIntent = Intent()
            otpIntent.action = "otp.code.receiver"
            otpIntent.putExtra("code", code)
            // setPackage limits the rebroadcast to receivers in this app's own package.
            otpIntent.setPackage(context!!.packageName)
            context.sendBroadcast(otpIntent)
        }, { whatsAppOtpError, exception ->
            TSLog.e(TAG,"whatsAppOtpError"+whatsAppOtpError.name+"exception="+exception)
        })
    }
}
