/*
 * Signs a host in against server, the API backend the app reaches through ApiManager, and seeds
 * earnings by signing a payer in to call consume. It then drives the income, report, settlement,
 * wallet and binding screens to check the amounts they show and what the server records. start
 * records each built controller so close can destroy them newest first, and sameDay lines up the
 * server's clock with the device's before each test. The server holds money in cents and the
 * screens show dollars. The wallet tests pick Brazil on the region list through brazilWallet
 * before they withdraw or bind.
 */
package com.jalrivio.module.earning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.module.earning.bind.account.BindAccountActivity
import com.jalrivio.module.earning.bind.phone.BindPhoneActivity
import com.jalrivio.module.earning.bind.region.RegionListActivity
import com.jalrivio.module.earning.income.MyIncomeActivity
import com.jalrivio.module.earning.more.MyIncomeMoreActivity
import com.jalrivio.module.earning.settlement.SettleMentDetailActivity
import com.jalrivio.module.earning.tdetail.TypeDetailActivity
import com.jalrivio.module.earning.wallet.MyIncomeWalletActivity
import com.jalrivio.module.earning.wallet.WithdrawChennelAdapter
import com.jalrivio.module.earning.withdrawal.WithdrawProgressActivity
import com.jalrivio.module.earning.withdrawal.WithdrawalDetailActivity
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * The host's income and its records, daily reports and settlements, the withdrawal from the income
 * wallet with its minimums, the binding of a payout account from the wallet's channel list
 * and the withdrawal records, against the API server's replacement, which keeps the
 * host's earnings.
 */
@RunWith(RobolectricTestRunner::class)
class EarningTest {
    /**
     * Holds every screen built by start, and close destroys them newest first.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** As AppDriver.start, and the screen is closed after the test: a later test's wallet gets the single events. */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent = Intent(app, cls)): A =
        Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().also { started.add(it) }.get()

    /** The server's clock, moved on by other tests, back to the device's: both see the same day. */
    @Before
    fun sameDay() = server.advance(System.currentTimeMillis() / 1000 - server.now())

    @After
    fun close() = started.reversed().forEach { it.pause().stop().destroy() }

    /**
     * Signs in a host with a stored phone (prefix, plus sign, number) and a starting balance in
     * cents, for example 2450 for $24.50.
     */
    private fun host(cents: Long) = server.api.addUser("Ana", "2", 0).apply {
        host = true
        phone = "55+0123456789"
        balanceCents = cents
        signIn(this)
    }

    /** Bob, a payer, pays [host] once for each consume type given ("1" a message, "2" a call minute); she signs in again. */
    private fun paysHost(host: Api.User, vararg consumeTypes: String) {
        // Saving the payer's token makes the following ApiManager calls act as the payer, and
        // signIn(host) switches the session back.
        SaveSystemUtil.saveToken(server.api.tokenFor(server.api.addUser("Bob", "1", 1000)))
        // Each consume is awaited with blockingFirst, so every payment exists before the host
        // signs back in.
        consumeTypes.forEach { ApiManager.api.consume(it, "", host.uid, "1", "0").blockingFirst() }
        signIn(host)
    }

    /** The wallet with Brazil picked on the region list, as the host picks it. */
    private fun brazilWallet(): MyIncomeWalletActivity {
        val wallet = start(MyIncomeWalletActivity::class.java)
        // Waits until the view model holds wallet data, then opens the region list from the
        // country arrow.
        waitFor("the wallet") { wallet.viewmodel.walletData.value != null }
        click(wallet, R.id.country_arrow)
        val regions = start(RegionListActivity::class.java, waitForStart(RegionListActivity::class.java))
        val list = regions.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the regions") { list.childCount > 1 }
        list.getChildAt(1).performClick() // Brazil, after the letter B
        // Four is the number of channels the wallet's adapter holds for Brazil in these tests.
        waitFor("Brazil's channels") { (wallet.chennelAdapter?.data?.size ?: 0) == 4 }
        return wallet
    }

    @Test
    fun theIncomeScreenShowsWhatTheHostHasEarned() {
        val host = host(2450)
        // 7 × 30 cents = 210 cents, and with 2450 already in the balance the total is 2660 cents,
        // shown as $26.60.
        paysHost(host, *Array(7) { "2" }) // seven call minutes: $2.10
        val screen = start(MyIncomeActivity::class.java)
        waitFor("the income") { screen.findViewById<TextView>(R.id.total).text.toString() == "$26.60" }
        // Diamonds are two per cent: 2660 × 2 = 5320.
        assertEquals("5320", screen.findViewById<TextView>(R.id.diamond_total).text.toString())
        // Today's call value is the count of seven paid minutes followed by the minute unit
        // string.
        assertEquals("7" + screen.getString(R.string.earning_min), screen.findViewById<TextView>(R.id.today_call_value).text.toString())
    }

    @Test
    fun todaysRecordsAndTheDailyReportsListWhatAPayerSpentOnTheHost() {
        // There is no balance and no signIn here, because paysHost signs the host in after the
        // payer's calls.
        val host = server.api.addUser("Ana", "2", 0).apply { host = true }
        paysHost(host, "1", "2") // a paid message, a minute of a call
        val income = start(MyIncomeActivity::class.java)
        waitFor("today's messages") { income.findViewById<TextView>(R.id.today_message_value).text.toString() == "1" }
        click(income, R.id.today_message_value)
        val messages = start(TypeDetailActivity::class.java, waitForStart(TypeDetailActivity::class.java))
        waitFor("the message record") { messages.detailAdapter!!.data.size == 1 }
        // The single message record shows +5 for the paid message.
        assertEquals("+5", messages.detailAdapter!!.data[0].content)

        click(income, R.id.today_more)
        val reports = start(MyIncomeMoreActivity::class.java, waitForStart(MyIncomeMoreActivity::class.java))
        val table = reports.tableAdapter!!
        // The table is flattened into 9 rows of 6 cells: a header row and eight days.
        waitFor("eight days' reports") { table.data.size == 6 * 9 }
        // Index 7 is the second cell of today's row: 5 cents for the message plus 30 for the
        // minute is 35, and 35 × 2 = 70.
        assertEquals("70", table.data[7]) // today's first: 35 cents in diamonds
        // Position 6, the first cell of today's row, opens that day's records: the message and the
        // call minute.
        table.getOnItemClickListener()!!.onItemClick(table, View(reports), 6)
        val day = start(TypeDetailActivity::class.java, waitForStart(TypeDetailActivity::class.java))
        waitFor("the day's records") { day.detailAdapter!!.data.size == 2 }
    }

    @Test
    fun aMonthsSettlementsOpenWithTheirRowsUnderTheHeader() {
        val host = server.api.addUser("Ana", "2", 0).apply { host = true }
        paysHost(host, "1") // a paid message
        // the month of this week's Monday, under which the server keeps the week's settlement
        val month = Instant.ofEpochSecond(server.now()).atZone(ZoneId.systemDefault()).toLocalDate()
            .with(DayOfWeek.MONDAY).format(DateTimeFormatter.ofPattern("yyyyMM"))
        val screen = start(SettleMentDetailActivity::class.java, Intent().putExtra("date", month))
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // Child 0 is the header and child 1 is the week's settlement row.
        waitFor("the header and the week's row") { list.childCount == 2 }
        // The 5-cent message is 5 × 2 = 10 diamonds, shown as "- 10", and the pending line shows
        // the same 5 cents in dollars.
        assertEquals("- 10", list.getChildAt(1).findViewById<TextView>(R.id.tv_diamonds_num).text.toString())
        assertEquals("Pending: $0.05", list.getChildAt(1).findViewById<TextView>(R.id.tv_pending).text.toString())
    }

    /** The wallet's withdrawal to the bound account, [amount] entered in the amount dialog and confirmed. */
    private fun withdraw(wallet: MyIncomeWalletActivity, amount: String) {
        click(wallet, R.id.withdraw_btn)
        // The first dialog picks the account, and confirming it leads to the amount dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick() // the bound account
        // The amount dialog is recognised by its input_view, and the latest dialog is fetched
        // again after the wait because it follows the account dialog.
        waitFor("the amount dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.input_view) != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_view).setText(amount)
        dialog.findViewById<View>(R.id.confirm).performClick()
    }

    @Test
    fun theHostWithdrawsToHerBoundChannelNotBelowTheMinimum() {
        val host = host(2450)
        // Binds the payout account directly through the API, so the wallet opens with a bound
        // channel and shows the withdraw button.
        ApiManager.api.accountWithdrawInfo("Ana", "", "Silva", "", "998877", "", "", "3", "BR", "").blockingFirst()
        val wallet = brazilWallet()
        waitFor("the balance") { wallet.findViewById<TextView>(R.id.price).text.toString() == "$24.50" }
        assertEquals(View.VISIBLE, wallet.findViewById<View>(R.id.withdraw_btn).visibility)

        withdraw(wallet, "0.5")
        // 0.5 is below the first withdrawal's $1 minimum, and the amount dialog stays open, so the
        // same dialog is filled again.
        waitFor("the first minimum's toast") { ShadowToast.getTextOfLatestToast() == "First withdrawal from $1" }
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.input_view).setText("20")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm).performClick()
        waitForStart(WithdrawProgressActivity::class.java)
        // 2450 − 2000 cents for the $20 withdrawal leaves 450, which the screen shows as $4.50 and
        // the server's user holds.
        waitFor("the new balance") { wallet.findViewById<TextView>(R.id.price).text.toString() == "$4.50" }
        assertEquals(450L, host.balanceCents)

        // after the first, the usual minimum holds
        withdraw(wallet, "4")
        // 4 is below the later minimum of 10.00, so nothing is taken from the 450 cents.
        waitFor("the minimum's toast") { ShadowToast.getTextOfLatestToast() == wallet.getString(R.string.earning_min_withdraw_tip, "10.00") }
        assertEquals(450L, host.balanceCents)

        click(wallet, R.id.right_tv)
        val records = start(WithdrawalDetailActivity::class.java, waitForStart(WithdrawalDetailActivity::class.java))
        waitFor("the withdrawal record") { records.detailAdapter!!.data.size == 1 }
        // The record holds the $20 as 2000, in cents.
        assertEquals("2000", records.detailAdapter!!.data[0].dollar)
    }

    @Test
    fun aLonePointAsTheAmountLeavesTheAmountDialogOpen() {
        val host = host(2450)
        ApiManager.api.accountWithdrawInfo("Ana", "", "Silva", "", "998877", "", "", "3", "BR", "").blockingFirst()
        val wallet = brazilWallet()
        // A point alone is no amount, so the dialog stays open and the balance is untouched.
        withdraw(wallet, ".")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(2450L, host.balanceCents)
    }

    @Test
    fun aPayoutAccountIsBoundFromTheWalletsChannelsOnceItsAccountNumberIsGiven() {
        host(2450)
        val wallet = brazilWallet()
        // The withdraw button is hidden while the country's channels have no bound account.
        assertEquals(View.GONE, wallet.findViewById<View>(R.id.withdraw_btn).visibility)
        // The channel is found by payment_type rather than by a fixed position, so the adapter's
        // order does not matter.
        val pix = wallet.chennelAdapter!!.data.indexOfFirst { it.payment_type == "3" }
        val channels = wallet.findViewById<RecyclerView>(R.id.recycler_view)
        // The view holder exists only once the list has laid out that position, and its unbind
        // control opens the binding screen.
        channels.findViewHolderForAdapterPosition(pix)!!.itemView.findViewById<View>(R.id.unbind).performClick()
        val screen = start(BindAccountActivity::class.java, waitForStart(BindAccountActivity::class.java))
        screen.findViewById<EditText>(R.id.name_et).setText("Ana")
        screen.findViewById<EditText>(R.id.lastname_et).setText("Silva")
        // The name is filled but the account number is not, so the first press is refused with the
        // account toast.
        click(screen, R.id.bind_btn)
        waitFor("the missing account's toast") {
            ShadowToast.getTextOfLatestToast() == screen.getString(R.string.earning_account_error_toast)
        }
        screen.findViewById<EditText>(R.id.account_et).setText("998877")
        click(screen, R.id.bind_btn)
        waitFor("the bound account") { screen.isFinishing }
        // Back on the wallet, the newly bound channel makes the withdraw button visible.
        waitFor("the channel bound") { wallet.findViewById<View>(R.id.withdraw_btn).visibility == View.VISIBLE }
        val bound = ApiManager.api.accountWithdrawInfoGet("BR", "3").blockingFirst()
        assertEquals("998877", bound.account_no)
        assertEquals("Silva", bound.last_name)
    }

    @Test
    fun editingABoundAccountWaitsForTheCodeSentToTheHostsPhone() {
        host(0)
        // The account is already bound through the API, so the screen opened with isBind true
        // fills in the saved account number.
        ApiManager.api.accountWithdrawInfo("Ana", "", "Silva", "", "998877", "", "", "3", "BR", "").blockingFirst()
        // as the wallet opens a bound channel
        val screen = start(BindAccountActivity::class.java, Intent().putExtra("isBind", true).putExtra("sn", "BR")
            .putExtra("id", "BR-3").putExtra("paymentType", "3").putExtra("mobile", "0123456789").putExtra("phonePrefix", "55"))
        val account = screen.findViewById<EditText>(R.id.account_et)
        waitFor("the bound account") { account.text.toString() == "998877" }
        account.setText("112233")
        click(screen, R.id.bind_btn)
        val phone = start(BindPhoneActivity::class.java, waitForStart(BindPhoneActivity::class.java))
        click(phone, R.id.send)
        // Outbox entries are the number, a space and the code. The number is the host's prefix and
        // phone joined, 55 then 0123456789.
        waitFor("the code") { server.api.smsOutbox.any { it.startsWith("550123456789 ") } }
        // The code is taken from the newest entry to that number, in case an earlier send left
        // another one.
        phone.findViewById<EditText>(R.id.verify_code).setText(server.api.smsOutbox.last { it.startsWith("550123456789 ") }.substringAfter(" "))
        click(phone, R.id.bind_btn)
        waitFor("the edited account") { screen.isFinishing }
        assertEquals("112233", ApiManager.api.accountWithdrawInfoGet("BR", "3").blockingFirst().account_no)
        val wallet = ApiManager.api.accountAnchorWallet().blockingFirst()
        // The wallet keeps the phone's prefix and number apart, and joined with + they match the
        // phone set in host.
        assertEquals("55+0123456789", wallet.phone_prefix + "+" + wallet.phone)
    }
}
