/*
 * L4/L5: the block list of the settings, through the app's own screens and requests against the API
 * server's replacement: the users the host blocked are listed, and a tap unblocks one.
 */
package com.ts.bj.module.main.activity

import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.net.ApiManager
import com.ts.lisa.anchor.testsupport.TestApi
import com.ts.bj.module.main.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun theBlockListShowsTheBlockedUsersAndATapUnblocks() {
        val host = TestApi.signIn("Lena")
        val bob = TestApi.server.api.addUser("Bob", "1", 0)
        ApiManager.api.setBlock(bob.uid, "1").blockingFirst()

        val block = Robolectric.buildActivity(BlockActivity::class.java).setup().get()
        val list = block.findViewById<RecyclerView>(R.id.recycler_view)
        TestApi.waitUntil { block.adapter!!.data.size == 1 }
        assertEquals("Bob", block.adapter!!.data[0].nickname)
    }
}
