/*
 * Test support: a fresh API server replacement (stubs/server) and IM with a host signed in as the app keeps
 * a login (the token and its refresh time in SaveSystemUtil), the app pointed at that server (AppDriver.pointAppAt).
 */
package com.ts.lisa.anchor.testsupport

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.Api
import apiserver.ApiServer
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.utils.SaveSystemUtil
import io.rong.imlib.ImServer

object SignedInHost {
    lateinit var server: ApiServer

    /** Starts the server, adds a host account, signs the app in as her and returns her. */
    fun signIn(nickname: String): Api.User {
        signOut()
        ImServer.reset()
        server = ApiServer.start()
        AppDriver.pointAppAt(server)
        val host = server.api.addUser(nickname, "2", 0).also { it.host = true }
        SaveSystemUtil.saveToken(server.api.tokenFor(host))
        // as the login keeps it: without it each answer has the app refresh the token, which may land after a later saveToken
        SaveSystemUtil.saveRefreshTime(server.now() + Api.REFRESH_AFTER)
        return host
    }

    fun signOut() {
        if (::server.isInitialized) server.stop()
    }

    /** The shown text view under root with that text, or null. */
    fun shownText(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
