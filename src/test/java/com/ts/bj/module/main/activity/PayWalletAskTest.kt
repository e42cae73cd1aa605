/*
 * From the main screen: MainActivity, on resume, asks a host of the Philippines who has no
 * payout wallet for her GCash account (MainActivityPayWalletDialog); its button opens the wallet
 * screen, where the account is saved, and the next resume asks no more.
 */
package com.ts.bj.module.main.activity

import android.view.View
import android.widget.EditText
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import io.rong.imlib.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PayWalletAskTest {
    @Test
    fun theMainScreensAskOpensTheGcashScreenAndStopsOnceTheWalletIsSaved() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager() // MainActivity schedules its workers
        server.api.addUser("Maria", "2", 0).apply { host = true; area = "63"; signIn(this) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            waitFor("the wallet ask") { (ShadowDialog.getLatestDialog() as? MainActivityPayWalletDialog)?.isShowing == true }
            val ask = ShadowDialog.getLatestDialog()
            ask.findViewById<View>(com.ts.bj.libcommon.R.id.retry).performClick()
            assertFalse(ask.isShowing)
            val screen = start(GcashSetActivity::class.java, waitForStart(GcashSetActivity::class.java))
            fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
            // the account left empty: the confirm button stays hidden and nothing is sent
            type(R.id.ed_gcash_account_again, "09171234567")
            type(R.id.ed_gcash_name, "Maria")
            type(R.id.ed_gcash_name_again, "Maria")
            assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.tv_sure_gcash).visibility)
            assertEquals("", ApiManager.api.getWalletBean().blockingFirst().account)

            type(R.id.ed_gcash_account, "09171234567")
            screen.findViewById<View>(R.id.tv_sure_gcash).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_next).performClick()
            waitFor("the saved wallet") { screen.isFinishing }
            val saved = ApiManager.api.getWalletBean().blockingFirst()
            assertEquals(listOf("09171234567", "Maria", 2), listOf(saved.account, saved.name, saved.method))

            main.pause().resume() // back on the main screen: the wallet is asked for again, and is no longer wanted
            waitFor("the wallet's answer") { main.get().getViewmodel().walletBean.value?.account == "09171234567" }
            assertEquals(listOf(ask), ShadowDialog.getShownDialogs().filterIsInstance<MainActivityPayWalletDialog>())
            assertFalse(ask.isShowing)
        } finally {
            main.pause().stop().destroy()
            ImServer.reset()
        }
    }
}
