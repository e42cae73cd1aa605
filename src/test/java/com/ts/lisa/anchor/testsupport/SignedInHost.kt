/*
 * Test support: a fresh API server replacement (stubs/server) and IM with a host signed in as the app keeps
 * a login (the token in SaveSystemUtil), the app's network start
 * (NetTask) pointed at that server, and a wait on the main looper for the app's asynchronous calls.
 * NetHelper keeps the first Retrofit it is given for the whole JVM, so signIn and signOut clear it
 * and NetTask builds it again, as a fresh start of the app would.
 */
package com.ts.lisa.anchor.testsupport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.Api
import apiserver.ApiServer
import com.ts.bj.lib.net.NetHelper
import com.ts.bj.libcommon.task.NetTask
import com.ts.bj.libcommon.utils.SaveSystemUtil
import io.rong.imlib.ImServer
import org.robolectric.Shadows.shadowOf
import java.time.Duration

object SignedInHost {
    lateinit var server: ApiServer

    /** Starts the server, adds a host account, signs the app in as her and returns her. */
    fun signIn(nickname: String): Api.User {
        signOut()
        ImServer.reset()
        server = ApiServer.start()
        NetTask().run()
        val host = server.api.addUser(nickname, "2", 0).also { it.host = true }
        SaveSystemUtil.saveToken(server.api.tokenFor(host))
        return host
    }

    fun signOut() {
        if (::server.isInitialized) server.stop()
        NetHelper::class.java.getDeclaredField("retrofit").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** The shown text view under root with that text, or null. */
    fun shownText(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
