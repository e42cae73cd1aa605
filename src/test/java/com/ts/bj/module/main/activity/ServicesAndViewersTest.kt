/*
 * The services as the app starts them (the main screen starts the S3 transfer service) and the
 * full-screen image viewer as the comment screens open it, on the app's own MyApplication.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.utils.BitmapPictureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each test signs in a host first. One test drains the services MainActivity asked to start; the
 * other opens the image viewer directly with three image URLs from the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesAndViewersTest {
    @Before
    fun signedIn() {
        AppDriver.grantPermissions()
        AppDriver.startWorkManager() // MainActivity schedules its workers
        signIn(server.api.addUser("Lena", "2", 0).apply { host = true })
    }

    @Test
    fun theMainScreenStartsTheTransferService() {
        start(MainActivity::class.java)
        // nextStartedService returns and removes one queued intent at a time and ends with null,
        // so generateSequence drains every service started so far. The list is printed in the
        // failure message if TransferService is missing.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(started.toString(), TransferService::class.java.name in started)
    }

    @Test
    fun theViewerOpensAtTheTappedImageAndATapOnItCloses() {
        val images = arrayListOf(server.url() + "/media/a.png", server.url() + "/media/b.png", server.url() + "/media/c.png")
        val viewer = start(BitmapPictureActivity::class.java, Intent(app, BitmapPictureActivity::class.java)
            .putStringArrayListExtra("imageList", images).putExtra("positon", 1))
        val pager = viewer.findViewById<ViewPager2>(com.ts.bj.libcommon.R.id.viewpager)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(1, pager.currentItem)
        var page: View? = null
        waitFor("the shown page") {
            // ViewPager2 keeps its pages in an inner RecyclerView, its first child. The view for
            // index 1 exists only after layout, hence the wait.
            page = (pager.getChildAt(0) as androidx.recyclerview.widget.RecyclerView).findViewHolderForAdapterPosition(1)?.itemView
            page != null
        }
        page!!.findViewById<View>(com.ts.bj.libcommon.R.id.rc_photoView).performClick()
        // A tap on the photo view must finish the viewer at once, with no wait.
        assertTrue(viewer.isFinishing)
    }
}
