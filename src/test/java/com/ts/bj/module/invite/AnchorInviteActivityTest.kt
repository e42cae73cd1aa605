package com.ts.bj.module.invite

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.widget.FontTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The invite screen shows the host's own invite code and rules, copies the code, and counts
 * the hosts who signed up with it, with the day each joined, and the inviters' rank by their
 * rewards in dollars, all from the API server's replacement.
 */
@RunWith(RobolectricTestRunner::class)
class AnchorInviteActivityTest {
    /** The shown texts of the rows' [id] views in [list]. */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun theHostSeesHerCodeTheHostsSheInvitedAndHerRewards() {
        val host = server.api.addUser("Inez", "2", 0).apply { this.host = true }
        val bea = server.api.addUser("Bea", "2", 0).apply { this.host = true; invitedBy = host.uid }
        server.api.addUser("Cai", "2", 0).invitedBy = host.uid
        val payer = server.api.addUser("Bob", "1", 600)
        SaveSystemUtil.saveToken(server.api.tokenFor(payer))
        // ten call minutes with Bea earn her $3.00, and her inviter 10% of it
        repeat(10) { ApiManager.api.consume("2", "", bea.uid, "1", "0").blockingFirst() }
        signIn(host)
        val screen = start(AnchorInviteActivity::class.java)
        waitFor("the invite code") {
            screen.findViewById<AppCompatTextView>(R.id.tv_invitation).text.toString() ==
                screen.getString(R.string.invitation_code, host.inviteCode)
        }
        waitFor("the invited hosts") { screen.findViewById<FontTextView>(R.id.tv_people_num)?.text?.toString() == "2" }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(bea.created * 1000))
        val members = screen.findViewById<RecyclerView>(R.id.recy_invate)
        waitFor("the days they joined") { texts(members, R.id.invite_time) == listOf(day, day) }
        val rank = screen.findViewById<RecyclerView>(R.id.recy_reward)
        waitFor("her reward in the rank") {
            val names = texts(rank, R.id.reward_name)
            names.contains("Inez") && texts(rank, R.id.tv_reward_num)[names.indexOf("Inez")] == "$0.30"
        }
        // her statement: 3 cents a minute, in dollars as the header's total
        val statement = screen.findViewById<RecyclerView>(R.id.recy_withdraw)
        waitFor("her rewards") { statement.childCount > 0 }
        assertEquals("$0.30", screen.findViewById<TextView>(R.id.tv_dollar_num).text.toString())
        assertEquals(setOf("+$0.03"), texts(statement, R.id.tv_income_num).toSet())

        click(screen, R.id.tv_copy_invite)
        val clip = (screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(host.inviteCode, clip.getItemAt(0).text.toString())
    }
}
