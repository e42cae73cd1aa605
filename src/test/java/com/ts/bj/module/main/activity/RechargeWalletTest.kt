/*
 * G1/G4 and G6 through the app's screens against the API server's replacement: the recharge screen
 * lists the server's recharge items and a Google purchase of one ends unpaid (the billing stand-in
 * answers so), the balance untouched.
 */
package com.ts.bj.module.main.activity

import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.module.main.R
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RechargeWalletTest {
    @Test
    fun theRechargeItemsAreListedAndAGooglePurchaseEndsUnpaid() {
        val me = TestApi.signIn("Rita", 30)
        val charge = Robolectric.buildActivity(ChargeActivity::class.java).setup().get()
        val items = charge.findViewById<RecyclerView>(R.id.recy_charge)
        TestApi.waitUntil { (items.adapter?.itemCount ?: 0) > 0 }
        assertTrue(charge.adapter!!.getData()!!.all { it.product_id.isNotEmpty() })

        charge.onItemClick(0)
        // the order is made and the billing flow answered; nothing may be credited
        val end = System.currentTimeMillis() + 2000
        TestApi.waitUntil { System.currentTimeMillis() > end }
        assertEquals(30L, me.diamonds)
    }
}
