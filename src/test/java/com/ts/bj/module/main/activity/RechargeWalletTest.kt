/*
 * Through the app's screens against the API server's replacement: the recharge screen
 * lists the server's recharge items, and a Google Play purchase of one ends unpaid (the billing
 * stand-in answers so), nothing credited; the diamond wallet shows the balance and its recharge
 * records, and reloads them after a purchase made from it that this test alone lets the stand-in
 * pay.
 */
package com.ts.bj.module.main.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.exception.BaseException
import com.ts.bj.libcommon.pay.google.GooglePayHelper
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.wallet.MyWalletActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class RechargeWalletTest {
    @After
    fun unpaid() = ReflectionHelpers.setStaticField(BillingClient::class.java, "paid", false)

    @Test
    fun aGooglePlayPurchaseOfARechargeItemEndsUnpaidAndNothingIsCredited() {
        val me = server.api.addUser("Rita", "2", 30).apply { host = true; signIn(this) }
        val charge = start(ChargeActivity::class.java)
        GooglePayHelper.instances.initGooglePay(charge) // as MainActivity does at the start
        val items = charge.findViewById<RecyclerView>(R.id.recy_charge)
        waitFor("the recharge items") { (items.adapter?.itemCount ?: 0) > 0 }
        val item = charge.adapter!!.getData()!![0]
        assertTrue(charge.adapter!!.getData()!!.all { it.product_id.isNotEmpty() })

        charge.onItemClick(0)
        // one method here, Google Play: the order is made and the billing flow launched for the item
        waitFor("the billing flow") { GooglePayHelper.instances.lastSkuName == item.product_id }
        val end = System.currentTimeMillis() + 1000
        waitFor("the stand-in's answer") { System.currentTimeMillis() > end }
        assertEquals(30L, me.diamonds)
        // the server's check as written: an order without a paid purchase is not credited
        val order = ApiManager.api.accountWalletOrder(item.id.toString(), "1", "1").blockingFirst()
        val check = ApiManager.api.accountGoogleCheck("", order.order_nid, "t", "", item.product_id, "0", "", "", "")
        assertEquals(2034, runCatching { check.blockingFirst() }.fold({ 200 }, { (it as BaseException).errorCode }))
        assertEquals(30L, me.diamonds)
    }

    @Test
    fun theWalletShowsTheDiamondsAndItsRechargesAndReloadsAfterAPurchase() {
        server.api.addUser("Rosa", "2", 30).apply { host = true; signIn(this) }
        val wallet = start(MyWalletActivity::class.java)
        val diamonds = wallet.findViewById<TextView>(R.id.diamond_total)
        waitFor("the balance") { diamonds.text.toString() == "30" }
        assertEquals(0, wallet.recordAdapter!!.data.size)
        GooglePayHelper.instances.initGooglePay(wallet) // as MainActivity does at the start

        click(wallet, R.id.option)
        val charge = start(ChargeActivity::class.java, waitForStart(ChargeActivity::class.java))
        waitFor("the recharge items") { (charge.adapter?.itemCount ?: 0) > 0 }
        ReflectionHelpers.setStaticField(BillingClient::class.java, "paid", true) // this test alone pays
        charge.onItemClick(0)
        waitFor("the reloaded balance") { diamonds.text.toString() == "130" }
        waitFor("the recharge record") { wallet.recordAdapter!!.data.size == 1 }
        LiveDataBus.get().with("liveDataBusGooglePaySuccess").value = null
    }
}
