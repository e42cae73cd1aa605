/*
 * Opens each country's binding screen with the extras the wallet passes for an unbound channel and
 * fills a form with exactly one field wrong. It checks the refusal toast and that the screen stays
 * open. The bind helper then corrects that field, presses bind again, waits for the screen to
 * finish and fetches the saved account through ApiManager, so each assertion compares what the
 * server kept with what was typed or picked. Screens that need a bank open BankListActivity with a
 * click and drive its list. Every controller built is recorded in started and closed after the
 * test.
 */
package com.jalrivio.module.earning

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.module.earning.bind.bank.BankListActivity
import com.jalrivio.module.earning.bind.bank.BindBankForBrActivity
import com.jalrivio.module.earning.bind.bank.BindBankForFLBActivity
import com.jalrivio.module.earning.bind.bank.BindBankForMYActivity
import com.jalrivio.module.earning.bind.bank.BindBankForYDActivity
import com.jalrivio.module.earning.bind.pag.BindPagBankActivity
import com.jalrivio.module.earning.bind.pix.BindPixForBrActivity
import com.jalrivio.module.earning.bind.tng.BindTngAccountActivity
import com.jalrivio.module.earning.widget.AccountTypeAdapter
import com.ts.bj.libcommon.bean.WithdrawBankInfoData
import com.ts.bj.libcommon.net.ApiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * The payout account's country binding screens and their field checks: each screen refuses a form with one
 * harmless mistake, with the toast for that field, and binds the account once it is mended.
 */
@RunWith(RobolectricTestRunner::class)
class BindScreensTest {
    /**
     * Holds every controller built here, in start order. close destroys them newest first, so a
     * bank list goes before the screen that opened it.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() = started.reversed().forEach { it.pause().stop().destroy() }

    /** A binding screen opened as the wallet opens it for a channel not bound yet. */
    private fun <A : Activity> open(cls: Class<A>, sn: String, type: String): A {
        // Signs in a host whose phone is stored as prefix, plus sign and number; the extras below
        // repeat that prefix and number.
        server.api.addUser("Ana", "2", 0).apply { host = true; phone = "55+0123456789"; signIn(this) }
        // id joins sn and type, for example "IN-1" for the Indian bank screen.
        val extras = Intent().putExtra("isBind", false).putExtra("sn", sn).putExtra("id", "$sn-$type")
            .putExtra("paymentType", type).putExtra("mobile", "0123456789").putExtra("phonePrefix", "55")
        // setClass points the extras intent at the screen, and setup takes the activity through
        // create, start and resume.
        return Robolectric.buildActivity(cls, extras.setClass(app, cls)).setup().also { started.add(it) }.get()
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Binds: a refusal with [error]'s toast first, then, after [mend], the account the server keeps. */
    private fun Activity.bind(error: Int, mend: () -> Unit, sn: String, type: String): WithdrawBankInfoData {
        click(this, R.id.bind_btn)
        // The toast is compared with the string resource's text, so the field in error is
        // identified by its message.
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == getString(error) }
        // The screen is still open after the refusal, and only the second press may finish it.
        assertEquals(false, isFinishing)
        mend()
        click(this, R.id.bind_btn)
        waitFor("the bound account") { isFinishing }
        // The account is read back from the server as the signed-in host, by sn and payment type.
        return ApiManager.api.accountWithdrawInfoGet(sn, type).blockingFirst()
    }

    @Test
    fun anIndianBankAccountNeedsNineToEighteenDigits() {
        val screen = open(BindBankForYDActivity::class.java, "IN", "1")
        screen.type(R.id.name_et, "Asha")
        screen.type(R.id.lastname_et, "Rao")
        screen.type(R.id.bank_ifsc_code_et, "SBIN0001234")
        // Five digits, below the nine the test's name requires. The twelve-digit value given in
        // mend passes.
        screen.type(R.id.bank_account_et, "12345")
        screen.type(R.id.address_et, "MG Road 1")
        screen.type(R.id.email_et, "asha@mail.in")
        val bound = screen.bind(R.string.earning_bankaccount_error_toast, { screen.type(R.id.bank_account_et, "123456789012") }, "IN", "1")
        assertEquals("SBIN0001234", bound.bank_code)
        assertEquals("123456789012", bound.account_no)
    }

    @Test
    fun aPhilippineBankAccountTakesItsBankFromTheListAndA09Phone() {
        val screen = open(BindBankForFLBActivity::class.java, "PH", "1")
        screen.type(R.id.name_et, "Ana")
        screen.type(R.id.lastname_et, "Cruz")
        // Tapping the bank field starts BankListActivity, and waitForStart returns the intent it
        // was started with, so the list is built as the app opens it.
        click(screen, R.id.bank_code_et)
        val banks = Robolectric.buildActivity(BankListActivity::class.java, waitForStart(BankListActivity::class.java))
            .setup().also { started.add(it) }.get()
        val list = banks.findViewById<RecyclerView>(R.id.recycler_view)
        // Child 0 is a letter header, so more than one child means at least one bank row is laid
        // out.
        waitFor("the banks") { list.childCount > 1 }
        list.getChildAt(1).performClick() // BDO, after the letter B
        // The field shows the bank's name, while the bound account below holds the bank's code.
        waitFor("the bank") { screen.findViewById<TextView>(R.id.bank_code_et).text.toString() == "BDO Unibank" }
        screen.type(R.id.bank_account_et, "123456789012")
        // Ten digits without a leading 0 are refused, and the eleven-digit number starting with 09
        // is accepted.
        screen.type(R.id.phone_number_et, "9171234567")
        val bound = screen.bind(R.string.earning_phone_error_toast, { screen.type(R.id.phone_number_et, "09171234567") }, "PH", "1")
        assertEquals("BDO", bound.bank_code)
        assertEquals("09171234567", bound.phone)
    }

    @Test
    fun aTouchNGoAccountIsTenOrElevenDigits() {
        val screen = open(BindTngAccountActivity::class.java, "MY", "9")
        screen.type(R.id.name_et, "Mei")
        screen.type(R.id.lastname_et, "Tan")
        // The account field is left empty, so the first press fails on it, and ten digits then
        // pass.
        val bound = screen.bind(R.string.earning_account_error_toast, { screen.type(R.id.account_no_et, "0123456789") }, "MY", "9")
        assertEquals("0123456789", bound.account_no)
    }

    @Test
    fun aPagBankAccountIsAnEmail() {
        val screen = open(BindPagBankActivity::class.java, "BR", "8")
        screen.type(R.id.name_et, "Ana")
        screen.type(R.id.lastname_et, "Silva")
        // The account has no at sign, so it is refused, and the mended value adds one.
        screen.type(R.id.account_no_et, "ana.mail.com")
        val bound = screen.bind(R.string.earning_account_error_toast, { screen.type(R.id.account_no_et, "ana@mail.com") }, "BR", "8")
        assertEquals("ana@mail.com", bound.account_no)
    }

    @Test
    fun aBrazilianBankAccountNeedsAShortBranchNumber() {
        val screen = open(BindBankForBrActivity::class.java, "BR", "1")
        screen.type(R.id.name_et, "Ana")
        screen.type(R.id.lastname_et, "Silva")
        click(screen, R.id.bank_code_et)
        val banks = Robolectric.buildActivity(BankListActivity::class.java, waitForStart(BankListActivity::class.java))
            .setup().also { started.add(it) }.get()
        val list = banks.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the banks") { list.childCount > 1 }
        list.getChildAt(1).performClick() // Banco do Brasil, after the letter B
        waitFor("the bank") { screen.findViewById<TextView>(R.id.bank_code_et).text.toString() == "Banco do Brasil" }
        click(screen, R.id.account_type_tv)
        val types = screen.accountTypePopWindow!!.contentView.findViewById<RecyclerView>(R.id.recycler_view).adapter as AccountTypeAdapter
        // The popup adapter's click listener is called directly with position 1, which the server
        // then records as account type S.
        types.getOnItemClickListener()!!.onItemClick(types, View(screen), 1) // savings
        screen.type(R.id.account_no_et, "12345678")
        // Seven digits are refused for the branch, and four are accepted.
        screen.type(R.id.bank_branch_et, "1234567")
        screen.type(R.id.check_digit_et, "7")
        screen.type(R.id.document_id_et, "12345678901")
        val bound = screen.bind(R.string.earning_bankbranch_error_toast, { screen.type(R.id.bank_branch_et, "1234") }, "BR", "1")
        // The bank is picked by name from the list and stored as its code.
        assertEquals("001", bound.bank_code)
        assertEquals("S", bound.account_type)
        assertEquals("1234", bound.bank_branch)
    }

    @Test
    fun aMalaysianBankAccountNeedsItsNumber() {
        val screen = open(BindBankForMYActivity::class.java, "MY", "1")
        screen.type(R.id.name_et, "Mei")
        screen.type(R.id.lastname_et, "Tan")
        click(screen, R.id.bank_code_et)
        val banks = Robolectric.buildActivity(BankListActivity::class.java, waitForStart(BankListActivity::class.java))
            .setup().also { started.add(it) }.get()
        val list = banks.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the banks") { list.childCount > 1 }
        list.getChildAt(1).performClick() // Maybank, after the letter M
        waitFor("the bank") { screen.findViewById<TextView>(R.id.bank_code_et).text.toString() == "Maybank" }
        // No account number is typed, so the first press fails on that field.
        val bound = screen.bind(R.string.earning_bankaccount_error_toast, { screen.type(R.id.bank_account_et, "1234567890") }, "MY", "1")
        assertEquals("MBB", bound.bank_code)
        assertEquals("1234567890", bound.account_no)
    }

    @Test
    fun aPixPhoneKeyIsABrazilianNumberSentWithItsCountryCode() {
        val screen = open(BindPixForBrActivity::class.java, "BR", "7")
        screen.type(R.id.name_et, "Ana")
        screen.type(R.id.lastname_et, "Silva")
        click(screen, R.id.account_type_tv)
        val types = screen.accountTypePopWindow!!.contentView.findViewById<RecyclerView>(R.id.recycler_view).adapter as AccountTypeAdapter
        types.getOnItemClickListener()!!.onItemClick(types, View(screen), 1) // phone
        // Nine digits are refused, and the eleven typed on mend pass.
        screen.type(R.id.account_no_et, "987654321")
        screen.type(R.id.document_id_et, "12345678901")
        val bound = screen.bind(R.string.earning_phone_error_toast, { screen.type(R.id.account_no_et, "11987654321") }, "BR", "7")
        // The server keeps the number with +55 in front of the eleven typed digits.
        assertEquals("+5511987654321", bound.account_no)
        assertEquals("P", bound.account_type)
    }
}
