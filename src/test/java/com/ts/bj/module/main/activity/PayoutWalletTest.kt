/*
 * Drives GcashSetActivity against the API server's replacement to check that a GCash payout wallet
 * is saved only when both typed accounts match. A signed-in host first reads a wallet bean that
 * asks for a wallet with method 2. The screen is then filled with two accounts that differ, and
 * confirming shows a toast. Once the second account is corrected, confirming and pressing the
 * dialog's next button save the wallet and close the screen. The saved bean is read back from the
 * server, and its ok flag, true before, is now false.
 */
package com.ts.bj.module.main.activity

import android.view.View
import android.widget.EditText
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A host of the Philippines is asked for her GCash payout wallet; the wallet screen saves it
 * once the account and the name are each typed twice alike, and the ask stops.
 */
@RunWith(RobolectricTestRunner::class)
class PayoutWalletTest {
    @Test
    fun aGcashWalletIsSavedOnceBothEntriesMatch() {
        server.api.addUser("Ana", "2", 0).apply { host = true; area = "63"; signIn(this) }
        val asked = ApiManager.api.getWalletBean().blockingFirst()
        assertTrue(asked.ok)
        assertEquals(2, asked.method) // MainActivityPayWalletDialog opens GcashSetActivity for it

        val screen = start(GcashSetActivity::class.java)
        fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
        type(R.id.ed_gcash_account, "09171234567")
        // The second account differs in its last two digits. Confirm must be refused with the
        // check_gcash_gcash toast even though the names match and the button is visible.
        type(R.id.ed_gcash_account_again, "09171234576")
        type(R.id.ed_gcash_name, "Ana")
        type(R.id.ed_gcash_name_again, "Ana")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_sure_gcash).visibility)
        click(screen, R.id.tv_sure_gcash)
        waitFor("the mismatch's toast") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.check_gcash_gcash) }

        type(R.id.ed_gcash_account_again, "09171234567")
        click(screen, R.id.tv_sure_gcash)
        // Confirming opens a dialog, and its tv_next button is what sends the wallet to the
        // server.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_next).performClick()
        waitFor("the saved wallet") { screen.isFinishing }
        val saved = ApiManager.api.getWalletBean().blockingFirst()
        assertEquals("09171234567", saved.account)
        assertEquals("Ana", saved.name)
        assertFalse(saved.ok)
    }
}
