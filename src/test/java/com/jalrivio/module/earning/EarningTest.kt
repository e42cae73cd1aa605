package com.jalrivio.module.earning

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.module.earning.bind.account.BindAccountActivity
import com.jalrivio.module.earning.bind.region.RegionListActivity
import com.jalrivio.module.earning.income.MyIncomeActivity
import com.jalrivio.module.earning.wallet.MyIncomeWalletActivity
import com.jalrivio.module.earning.withdrawal.WithdrawProgressActivity
import com.ts.bj.libcommon.net.ApiManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The host's income (H1) against the API server's replacement, which keeps the host's earnings.
 */
@RunWith(RobolectricTestRunner::class)
class EarningTest {
    private fun host(cents: Long) = server.api.addUser("Ana", "2", 0).apply {
        host = true
        phone = "55+0123456789"
        balanceCents = cents
        signIn(this)
    }

    @Test
    fun theIncomeScreenShowsWhatTheHostHasEarned() {
        host(2450)
        val screen = start(MyIncomeActivity::class.java)
        waitFor("the income") { screen.findViewById<TextView>(R.id.total).text.toString() == "$24.50" }
        assertEquals("4900", screen.findViewById<TextView>(R.id.diamond_total).text.toString())
    }
}
