package com.ts.bj.module.main.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import com.ts.lisa.anchor.testsupport.SignedInHost
import com.ts.lisa.anchor.testsupport.SignedInHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** F4: another user's profile page shows the user from the server, and its follow button follows her there. */
@RunWith(RobolectricTestRunner::class)
class MainDetailPageActivityTest {
    @After
    fun signOut() = SignedInHost.signOut()

    @Test
    fun profileShowsTheUserAndFollowIsKeptByTheServer() {
        SignedInHost.signIn("Hana")
        val bob = SignedInHost.server.api.addUser("Bob", "1", 500)
        val page = Robolectric.buildActivity(MainDetailPageActivity::class.java,
            Intent().putExtra("uid", bob.uid)).setup().get()
        waitUntil("the profile") { page.findViewById<TextView>(R.id.username).text.toString() == "Bob" }
        assertEquals(page.getString(R.string.fellow), page.findViewById<TextView>(R.id.tv_follow).text.toString())

        page.findViewById<View>(R.id.iv_follow).performClick()
        waitUntil("the follow") { page.findViewById<TextView>(R.id.tv_follow).text.toString() == page.getString(R.string.followed) }
        assertEquals("1", ApiManager.api.userDetail(bob.uid).blockingFirst().is_follow)
    }
}
