/*
 * Signs in on the test server and marks the token as not uploaded. It then builds a screen, posts
 * the Firebase token on the bus, and polls the server's copy of the user.
 */
package com.ts.bj.libcommon.base

import com.google.firebase.messaging.FirebaseMessaging
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.module.liveauthen.activity.LiveAucthenCodeActivity
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

/** The FCM token that the main screen fetches reaches /common/fcm_token for the signed-in host. */
@RunWith(RobolectricTestRunner::class)
class BaseActivityFcmTokenTest {
    @Test
    fun theFetchedTokenIsUploadedForTheSignedInAccount() {
        val user = TestApi.signIn("Fay")
        // Reset before the screen is built, so the test starts from the not-uploaded state.
        AccountManager.instances.setFcmTokenIsUpload(false)
        Robolectric.buildActivity(LiveAucthenCodeActivity::class.java).setup()
        val token = FirebaseMessaging.getInstance().token.result
        // as MainActivity posts it once the token task completes
        SingleEventLiveDataBus.get().with("liveDataBusFcmToken").postValue(token)
        // The user's settings map is read by reflection; waitFor repeats the check, since the
        // upload finishes some time after the post.
        AppDriver.waitFor("the FCM token on the server") { ReflectionHelpers.getField<Map<String, String>>(user, "settings")["fcm_token"] == token }
    }
}
