/*
 * The host is signed in through SignedInHost, Bob is added as a user, and a greeting text is
 * stored with sayHiAdd. ConversationsViewModel.sayHiAuto is then called twice. The first round
 * fills the success LiveData with the greeted nicknames, and the IM delivers the stored text to
 * Bob. The second call must fill the failed LiveData.
 */
package com.ts.bj.module.main.messages

import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.net.ApiManager
import com.ts.lisa.anchor.testsupport.SignedInHost
import io.rong.imlib.ImServer
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The auto greeting sends the host's greeting to the users she has not greeted, once a round. */
@RunWith(RobolectricTestRunner::class)
class AutoGreetingTest {
    /**
     * Signs out after each test.
     */
    @After
    fun signOut() = SignedInHost.signOut()

    @Test
    fun theAutoGreetingSendsTheHostsGreetingOnceARound() {
        SignedInHost.signIn("Hana")
        val bob = SignedInHost.server.api.addUser("Bob", "1", 500)
        val received = mutableListOf<Message>()
        ImServer.setReceiver(bob.uid) { received.add(it) }
        // The text stored here is the greeting the round is expected to deliver.
        ApiManager.api.sayHiAdd("1", "", "Nice to meet you").blockingFirst()

        val model = ConversationsViewModel()
        model.sayHiAuto()
        waitFor("the round") { model.autoSayHiSuccessData.value != null }
        assertEquals(listOf("Bob"), model.autoSayHiSuccessData.value!!.text)
        waitFor("the greeting") { received.isNotEmpty() }
        assertEquals("Nice to meet you", (received[0].content as TextMessage).content)

        // A second call straight after the first should be refused.
        model.sayHiAuto()
        waitFor("the refusal of a second round") { model.autoSayHiFailedData.value != null }
    }
}
