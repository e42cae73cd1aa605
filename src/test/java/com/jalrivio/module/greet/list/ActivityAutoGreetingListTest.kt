/*
 * Signs in a fresh account and opens the greeting list. It then adds a greeting through the editor
 * the list starts, and checks both the list on screen and the server's own list.
 */
package com.jalrivio.module.greet.list

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.module.greet.R
import com.jalrivio.module.greet.edit.ActivityGreetingEdit
import com.ts.bj.libcommon.net.ApiManager
import com.ts.lisa.anchor.testsupport.SignedInHost
import com.ts.lisa.anchor.testsupport.SignedInHost.shownText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A greeting written in the editor is kept by the server and comes into the list, which was empty. */
@RunWith(RobolectricTestRunner::class)
class ActivityAutoGreetingListTest {
    @After
    fun signOut() = SignedInHost.signOut()

    @Test
    fun aGreetingAddedInTheEditorIsListed() {
        SignedInHost.signIn("Hana")
        val list = Robolectric.buildActivity(ActivityAutoGreetingList::class.java).setup().get()
        // A freshly signed-in account starts with no greetings, so the adapter holds 0 rows.
        assertEquals(0, list.findViewById<RecyclerView>(R.id.greeting_list).adapter!!.itemCount)

        list.findViewById<View>(R.id.btn_add).performClick()
        // The editor is built from the intent the add button started, so it gets whatever extras
        // the list put there.
        val edit = Robolectric.buildActivity(ActivityGreetingEdit::class.java, shadowOf(list).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.content_et).setText("Nice to meet you")
        edit.findViewById<View>(R.id.btn_right).performClick()
        // The list is only looked at after the editor has finished.
        waitFor("the editor to close") { edit.isFinishing }
        waitFor("the greeting in the list") { shownText(list.findViewById(R.id.greeting_list), "Nice to meet you") != null }
        // The server keeps exactly this one text, with no duplicate.
        assertEquals(listOf("Nice to meet you"), ApiManager.api.sayHiList().blockingFirst().list.map { it.text })
    }
}
