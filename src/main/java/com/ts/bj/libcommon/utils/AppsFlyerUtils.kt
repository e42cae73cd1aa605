/*
 * Sends a named analytics event with its attribute map to the AppsFlyer SDK. The result is only
 * logged: both callbacks write a debug line, and the caller gets no success or failure signal.
 */
package com.ts.bj.libcommon.utils

import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener

class AppsFlyerUtils {
    companion object {
        fun appsFlyerEvent(eventValues: MutableMap<String, Any>, eventName: String) {
            // The application context must already be available from AppUtils, because a null
            // context throws here before anything is sent.
            AppsFlyerLib.getInstance()
                .logEvent(AppUtils.getApplicationContext()!!, eventName, eventValues, object : AppsFlyerRequestListener {
                    override fun onSuccess() {
                        TSLog.d("AppsFlyerEvent", "$eventName Event sent successfully")
                    }

                    override fun onError(errorCode: Int, errorDesc: String) {
                        TSLog.d(
                            "appsFlyerEvent", "$eventName Event failed to be sent:\n" +
                                    "Error code: $errorCode\n" +
                                    "Error description: $errorDesc"
                        )
                    }
                })
        }
    }
}
