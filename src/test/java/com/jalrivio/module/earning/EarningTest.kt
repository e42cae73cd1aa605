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
 * The host's income (H1), the withdrawal from the income wallet (H3) and the binding of a payout
 * account (H4), against the API server's replacement, which keeps the host's earnings.
 */
@RunWith(RobolectricTestRunner::class)
class EarningTest {
    private fun host(cents: Long) = server.api.addUser("Ana", "2", 0).apply {
        host = true
        phone = "55+0123456789"
        balanceCents = cents
        signIn(this)
    }

    private fun channels(wallet: MyIncomeWalletActivity) = wallet.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theIncomeScreenShowsWhatTheHostHasEarned() {
        host(2450)
        val screen = start(MyIncomeActivity::class.java)
        waitFor("the income") { screen.findViewById<TextView>(R.id.total).text.toString() == "$24.50" }
        assertEquals("4900", screen.findViewById<TextView>(R.id.diamond_total).text.toString())
    }

    @Test
    fun aNewPayoutAccountIsBoundOnceItsFieldsAreFilledIn() {
        host(0)
        val screen = start(BindAccountActivity::class.java, android.content.Intent()
            .putExtra("isBind", false).putExtra("sn", "BR").putExtra("id", "BR-3").putExtra("paymentType", "3"))
        screen.findViewById<EditText>(R.id.name_et).setText("Ana")
        screen.findViewById<EditText>(R.id.lastname_et).setText("Silva")
        click(screen, R.id.bind_btn)
        waitFor("the missing account's toast") {
            ShadowToast.getTextOfLatestToast() == screen.getString(R.string.earning_account_error_toast)
        }
        screen.findViewById<EditText>(R.id.account_et).setText("998877")
        click(screen, R.id.bind_btn)
        waitFor("the bound account") { screen.isFinishing }
        val bound = ApiManager.api.accountWithdrawInfoGet("BR", "3").blockingFirst()
        assertEquals("998877", bound.account_no)
        assertEquals("Silva", bound.last_name)
    }

    @Test
    fun theHostWithdrawsToHerBoundChannelNotBelowTheMinimum() {
        val host = host(2450)
        ApiManager.api.accountWithdrawInfo("Ana", "", "Silva", "", "998877", "", "", "3", "BR", "").blockingFirst()
        val wallet = start(MyIncomeWalletActivity::class.java)
        waitFor("the balance") { wallet.findViewById<TextView>(R.id.price).text.toString() == "$24.50" }
        click(wallet, R.id.country_arrow)
        val regions = start(RegionListActivity::class.java, waitForStart(RegionListActivity::class.java))
        val list = regions.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the regions") { list.childCount > 1 }
        list.getChildAt(1).performClick() // Brazil, after the letter B
        waitFor("Brazil's channels") { wallet.findViewById<View>(R.id.withdraw_btn).visibility == View.VISIBLE }
        assertEquals(2, channels(wallet).adapter!!.itemCount)

        click(wallet, R.id.withdraw_btn)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick() // the bound PIX account
        waitFor("the amount dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.input_view) != null }
        val amount = ShadowDialog.getLatestDialog()
        amount.findViewById<EditText>(R.id.input_view).setText("0.5")
        amount.findViewById<View>(R.id.confirm).performClick()
        waitFor("the minimum's toast") { ShadowToast.getTextOfLatestToast() == "First withdrawal from $1" }
        amount.findViewById<EditText>(R.id.input_view).setText("20")
        amount.findViewById<View>(R.id.confirm).performClick()
        waitForStart(WithdrawProgressActivity::class.java)
        assertEquals(450L, host.balanceCents)
        waitFor("the new balance") { wallet.findViewById<TextView>(R.id.price).text.toString() == "$4.50" }
    }
}
