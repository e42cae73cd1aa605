package com.ts.bj.module.main.activity

import android.content.Intent
import android.widget.TextView
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.module.main.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.Serializable

/**
 * An agent's commission tables, opened from the mine tab's commission row with her account,
 * list the host she invited, what that host earned and the agent's share of it.
 */
@RunWith(RobolectricTestRunner::class)
class CommissionTest {
    @Test
    fun theAgentsTablesListTheHostSheInvitedAndHerShare() {
        val agent = server.api.addUser("Ana", "2", 0).apply { host = true }
        val invited = server.api.addUser("Bea", "2", 0).apply { host = true }
        val payer = server.api.addUser("Bob", "1", 5000)
        SaveSystemUtil.saveToken(server.api.tokenFor(invited))
        ApiManager.api.getUserInviteCode(agent.inviteCode).blockingFirst()
        SaveSystemUtil.saveToken(server.api.tokenFor(payer))
        for (round in 1..50) ApiManager.api.consume("2", "", invited.uid, "$round", "0").blockingFirst() // 50 minutes: $15 for Bea
        signIn(agent)
        val user = ApiManager.userService.userCenter().blockingFirst().user_detail
        val screen = start(CommissionActivity::class.java, Intent().putExtra("user", user as Serializable))
        assertEquals(screen.getString(R.string.invite_manager_code, agent.inviteCode),
            screen.findViewById<TextView>(R.id.anchor_invite_code).text.toString())

        click(screen, R.id.tv_detail_sheet)
        val award = start(AgentAwardActivity::class.java, waitForStart(AgentAwardActivity::class.java)).tableAdapter!!.data
        assertEquals(20, award.size) // the header and Bea's row
        assertEquals("Bea\n${invited.uid}", award[10])
        assertEquals("1", award[13]) // her share, in dollars
        assertEquals("1500", award[17]) // Bea's income, in cents

        click(screen, R.id.tv_salary_sheet)
        val salary = start(AgentSalaryAwardActivity::class.java, waitForStart(AgentSalaryAwardActivity::class.java)).salaryAdapter!!.data
        assertEquals(12, salary.size)
        assertEquals("1", salary[10]) // the week's total
    }
}
