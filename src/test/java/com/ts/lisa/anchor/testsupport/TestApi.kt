/*
 * Test support: the API server's replacement (stubs/server) for the tests that run a job through
 * the app's own requests, a host signed in as the login leaves her (the token stored where
 * ParamInterceptor reads it, the account in AccountManager), and a wait that runs the main looper
 * while the app's requests answer on their IO threads.
 */
package com.ts.lisa.anchor.testsupport

import android.os.Looper
import apiserver.Api
import apiserver.ApiServer
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import org.robolectric.Shadows.shadowOf

object TestApi {
    val server: ApiServer get() = AppDriver.server

    fun signIn(nickname: String, diamonds: Long = 0): Api.User {
        val user = server.api.addUser(nickname, "2", diamonds)
        user.host = true
        SaveSystemUtil.saveToken(server.api.tokenFor(user))
        AccountManager.instances.accountInfo = ApiManager.api.userInfo().blockingFirst()
        AccountManager.instances.isLogin = true
        return user
    }

    /** Runs the main looper until [done] holds, or fails after [ms] milliseconds. */
    fun waitUntil(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
