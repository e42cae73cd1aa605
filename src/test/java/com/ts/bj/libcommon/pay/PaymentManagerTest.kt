/*
 * Drives PaymentManager against the test server from a bare activity. observerData binds the
 * manager to that activity, and the manager shows the RechargeMethod sheet when method data
 * arrives. The first test taps the second method in the sheet and follows it to a started
 * PayWebActivity, then checks the OrderData that activity carries. The second test posts a server
 * answer with retitled methods straight into the view model's LiveData. It then checks that the
 * row's tip text shows that title unchanged.
 */
package com.ts.bj.libcommon.pay

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.pay.payermax.PayWebActivity
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A charge item's payment methods, offered in the method sheet when there are several, the
 * order for the method picked, and the web payment page it leads to.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentManagerTest {
    @Test
    fun theWebMethodPickedInTheSheetIsOrderedAndOpensThePaymentPage() {
        TestApi.signIn("Pia").area = "63" // a wallet pays here: Google Play and the web page
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = PaymentManager.INSTANCES
        // Runs before any query; the second test relies on this observer alone to open the sheet
        // from posted data.
        manager.observerData(activity)
        // list[1] takes the second charge item, so the server's list needs at least two entries.
        val item = ApiManager.chargeService.getChargeList().blockingFirst().list[1]

        manager.queryRechargeMethod(item, "1")
        AppDriver.waitFor("the method sheet") { activity.supportFragmentManager.findFragmentByTag("RechargeMethod") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("RechargeMethod") as RechargeMethodFragment
        val methods = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as DialogRechargeMethodAdapter
        // Two methods arrive in server order, which is why the sheet is shown instead of ordering
        // at once.
        assertEquals(listOf("1", "2"), methods.data.map { it.method })
        // A fresh View given the id item_btn is passed as the clicked child, so the listener takes
        // the row-button branch for position 1, the method "2" row.
        methods.getOnItemChildClickListener()!!.onItemChildClick(methods, View(activity).apply { id = R.id.item_btn }, 1)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        AppDriver.waitFor("the payment page") { shadowOf(activity).peekNextStartedActivity() != null }
        val method = manager.viewModel!!.selectedItem!!.method
        assertNotEquals("1", method) // "1" is Google Play (GooglePayHelperTest)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PayWebActivity::class.java.name, intent.component!!.className)
        val order = intent.getSerializableExtra("bean") as OrderData
        assertTrue(order.order_nid.isNotEmpty())
        assertEquals(method, order.payment_method)
        // the order carries the item's product and price for the purchase reports
        assertEquals(item.product_id, order.productId)
        assertEquals(item.dollar, order.dollar, 0.0)
    }

    @Test
    fun aMethodTitledWithoutADiamondIsShownInTheSheet() {
        TestApi.signIn("Pia").area = "63"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = PaymentManager.INSTANCES
        manager.observerData(activity)
        val item = ApiManager.chargeService.getChargeList().blockingFirst().list[1]
        // The answer is fetched straight from the API so the copy below keeps every server field
        // and changes only each title.
        val answer = ApiManager.api.getRechargeMethod(item.id.toString()).blockingFirst()
        // the server's answer, its methods titled in words only
        manager.viewModel!!.getRechargeMethodData().postValue(answer.copy(list = answer.list.map { it.copy(title = "10% bonus") }))
        AppDriver.waitFor("the method sheet") { activity.supportFragmentManager.findFragmentByTag("RechargeMethod") != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("RechargeMethod")!!
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Rows get view holders only after the list lays out, so position 1 is polled for before
        // its tip is read.
        AppDriver.waitFor("the rows") { rows.findViewHolderForAdapterPosition(1) != null }
        val title = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_top_tips)
        assertEquals("10% bonus", title.text.toString())
    }
}
