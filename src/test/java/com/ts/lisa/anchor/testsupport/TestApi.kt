/*
 * Test support: the API server's replacement (stubs/server) for the tests that run a job through
 * the app's own requests, a host signed in as the login leaves her (the token stored where
 * ParamInterceptor reads it, the account in AccountManager).
 */
package com.ts.lisa.anchor.testsupport

import apiserver.Api
import apiserver.ApiServer
import com.jalrivio.anchor.module.anchor.AppDriver

object TestApi {
    val server: ApiServer get() = AppDriver.server

    fun signIn(nickname: String, diamonds: Long = 0): Api.User {
        return server.api.addUser(nickname, "2", diamonds).also { it.host = true; AppDriver.signIn(it) }
    }
}
