/*
 * Sends the intent WhatsApp uses to hand over a code. It then checks that the app posts the code
 * on the getWhatsAppCodeSuccess bus key and also sends it on as its own otp.code.receiver
 * broadcast, limited to the app's package.
 */
package com.ts.live.anchor.login

import android.content.Intent
import android.os.Looper
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.whatsapp.otp.android.sdk.WhatsAppOtpIncomingIntentHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The code WhatsApp delivers reaches the login's code screen through the bus and a broadcast. */
@RunWith(RobolectricTestRunner::class)
class OtpCodeReceiverTest {
    @Test
    fun whatsAppsCodeGoesToTheBusAndTheAppsOwnBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        val bus = SingleEventLiveDataBus.get().with("getWhatsAppCodeSuccess")
        // the receiver is the manifest's, for WhatsApp's action
        app.sendBroadcast(Intent(WhatsAppOtpIncomingIntentHandler.OTP_RETRIEVED).putExtra("code", "482913"))
        // Runs the main looper's queued work, where the receiver and the bus post run, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("482913", bus.value)
        // single also fails when the relay was sent more than once.
        val relayed = shadowOf(app).broadcastIntents.single { it.action == "otp.code.receiver" }
        assertEquals("482913", relayed.getStringExtra("code"))
        assertEquals(app.packageName, relayed.`package`)
    }
}
