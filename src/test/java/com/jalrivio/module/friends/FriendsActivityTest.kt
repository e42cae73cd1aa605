/*
 * Sets up follows on the test server through ApiManager.api, choosing the acting account by which
 * token is saved, then drives the friends screen's pager and a row's hi button. The waits poll the
 * text shown in the pager and an IM receiver registered for Carol.
 */
package com.jalrivio.module.friends

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.lisa.anchor.testsupport.SignedInHost
import com.ts.lisa.anchor.testsupport.SignedInHost.shownText
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The friends lists show whom the host follows and who follows her; a hi from a row reaches that user. */
@RunWith(RobolectricTestRunner::class)
class FriendsActivityTest {
    @After
    fun signOut() = SignedInHost.signOut()

    @Test
    fun followingAndFollowersAreListedAndAHiReachesTheFollower() {
        val hana = SignedInHost.signIn("Hana")
        val api = SignedInHost.server.api
        val bob = api.addUser("Bob", "1", 500)
        val carol = api.addUser("Carol", "1", 500)
        // Still acting as Hana here, so she is the one who follows Bob.
        ApiManager.api.follow(bob.uid, "1").blockingFirst()
        // Carol's token makes the next follow hers; the token saved after it restores Hana, so the
        // screen loads Hana's lists and the hi is sent as her.
        SaveSystemUtil.saveToken(api.tokenFor(carol))
        ApiManager.api.follow(hana.uid, "1").blockingFirst()
        SaveSystemUtil.saveToken(api.tokenFor(hana))
        val received = mutableListOf<Message>()
        ImServer.setReceiver(carol.uid) { received.add(it) }

        val friends = Robolectric.buildActivity(FriendsActivity::class.java).setup().get()
        val pager = friends.findViewById<ViewPager2>(R.id.homeViewPager)
        // Page 1 holds the followed users and page 2 the followers.
        pager.currentItem = 1
        waitFor("Bob among the followed") { shownText(pager, "Bob") != null }
        pager.currentItem = 2
        waitFor("Carol among the followers") { shownText(pager, "Carol") != null }

        var row: View = shownText(pager, "Carol")!!
        // Climbs from the name's text view to the RecyclerView's direct child, the whole row,
        // because the hi button is not inside the text view.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.hi).performClick()
        waitFor("the hi") { received.isNotEmpty() }
        assertEquals(hana.uid, received[0].senderUserId)
    }
}
