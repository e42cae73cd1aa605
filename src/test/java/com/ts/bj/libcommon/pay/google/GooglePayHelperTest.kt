package com.ts.bj.libcommon.pay.google

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SaveGooglePayUtil
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * An order paid through Google Play. The billing stand-in answers unpaid, so nothing is
 * credited; set to paid by this test alone, the purchase is consumed and /g/gc credits the order.
 */
@RunWith(RobolectricTestRunner::class)
class GooglePayHelperTest {
    @After
    fun unpaid() = ReflectionHelpers.setStaticField(BillingClient::class.java, "paid", false)

    @Test
    fun theStandInAnswersUnpaidAndOnlyAPaidPurchaseIsVerifiedAndCredited() {
        val user = TestApi.signIn("Gina")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val helper = GooglePayHelper.instances
        helper.initGooglePay(activity)
        // as the recharge screens do: the items' Google products are queried first
        val item = ApiManager.chargeService.getChargeList().blockingFirst().list[0]
        helper.updateSkuData(arrayListOf(item.product_id))
        AppDriver.waitFor("the product details") { helper.viewModel!!.skuDetailsMapData?.containsKey(item.product_id) == true }
        val paid = LiveDataBus.get().with("liveDataBusGooglePaySuccess").apply { value = null }
        fun order() = ApiManager.api.accountWalletOrder(item.id.toString(), "1", "1").blockingFirst()
            .apply { productId = item.product_id; dollar = item.dollar }

        helper.addOrderAndLaunchBilling(order(), activity)
        shadowOf(Looper.getMainLooper()).idle() // the stand-in's answer: USER_CANCELED
        assertNull(paid.value)
        assertEquals(0L, user.diamonds)
        assertTrue(SaveGooglePayUtil.queryPurchase().isNullOrEmpty())

        ReflectionHelpers.setStaticField(BillingClient::class.java, "paid", true)
        helper.addOrderAndLaunchBilling(order(), activity)
        AppDriver.waitFor("the payment") { paid.value == true }
        assertEquals(item.diamond.toLong(), user.diamonds)
        // verified: the purchase kept against a lost order is dropped
        assertTrue(SaveGooglePayUtil.queryPurchase().isNullOrEmpty())
    }
}
