package com.ts.bj.module.invite

import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.widget.FontTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * K3: the invite screen shows the host's own invite code and rules, copies the code, and counts
 * the hosts who signed up with it, all from the API server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AnchorInviteActivityTest {
    @Test
    fun theHostSeesHerCodeAndTheHostsSheInvited() {
        val host = server.api.addUser("Ana", "2", 0).apply { this.host = true }
        server.api.addUser("Bea", "2", 0).invitedBy = host.uid
        server.api.addUser("Cai", "2", 0).invitedBy = host.uid
        signIn(host)
        val screen = start(AnchorInviteActivity::class.java)
        waitFor("the invite code") {
            screen.findViewById<AppCompatTextView>(R.id.tv_invitation).text.toString() ==
                screen.getString(R.string.invitation_code, host.inviteCode)
        }
        waitFor("the invited hosts") { screen.findViewById<FontTextView>(R.id.tv_people_num)?.text?.toString() == "2" }

        click(screen, R.id.tv_copy_invite)
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(host.inviteCode, clip.getItemAt(0).text.toString())
    }
}
