package com.ts.bj.libcommon.pay.payermax

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.jalrivio.anchor.module.anchor.AppDriver
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.ApiManager
import com.ts.lisa.anchor.testsupport.TestApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The web payment page of an order, and the result its last page tells the app. */
@RunWith(RobolectricTestRunner::class)
class PayWebActivityTest {
    private fun visit(web: WebView, url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
        object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /** A web order of the first item, its page opened as the app opens it. */
    private fun openOrder(): Pair<OrderData, PayWebActivity> {
        val item = ApiManager.chargeService.getChargeList().blockingFirst().list[0]
        val order = ApiManager.api.accountWalletOrder(item.id.toString(), "1", "2").blockingFirst()
        val owner = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PayWebActivity.startThis(owner, order)
        val intent = shadowOf(owner).nextStartedActivity
        val screen = Robolectric.buildActivity(PayWebActivity::class.java, intent).setup().get()
        assertEquals(order.token, shadowOf(screen.mAgentWeb!!.webCreator.webView).lastLoadedUrl ?: "")
        return order to screen
    }

    @Test
    fun theOrdersPageIsShownAndItsSuccessPageEndsItWithTheResult() {
        TestApi.signIn("Wen")
        val result = LiveDataBus.get().with("pay_result_back").apply { value = null }
        val (order, screen) = openOrder()
        val web = screen.mAgentWeb!!.webCreator.webView

        // the payment provider's pages come and go; its return page says how it ended
        visit(web, TestApi.server.url() + "/pay/checkout?order=" + order.order_nid)
        assertTrue(!screen.isFinishing)
        visit(web, TestApi.server.url() + "/recharge/return?order=" + order.order_nid + "&status=SUCCESS")
        AppDriver.waitFor("the payment result") { result.value == true }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theServersPaymentPageLoadsAndReturnsUnpaid() {
        val payer = TestApi.signIn("Wen")
        val result = LiveDataBus.get().with("pay_result_back").apply { value = null }
        val (order, screen) = openOrder()
        // the page the web view loads: this server takes no web payment, and its way back says so
        val page = URL(order.token).readText()
        val back = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        visit(screen.mAgentWeb!!.webCreator.webView, back)
        AppDriver.waitFor("the payment result") { result.value == false }
        assertTrue(screen.isFinishing)
        assertEquals(0L, payer.diamonds)
    }
}
