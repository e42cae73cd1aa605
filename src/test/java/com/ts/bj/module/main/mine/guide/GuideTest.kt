/*
 * The host guide is read from the app's bundled assets; its sections are listed, a tapped
 * entry opens the detail screen with that entry's rows, and a tapped video row opens the video screen,
 * whose video pauses and plays on with the screen.
 */
package com.ts.bj.module.main.mine.guide

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.guide.detail.AnchorGuideDetailActivity
import com.ts.bj.module.main.mine.guide.list.AnchorGuideHomeActivity
import com.ts.bj.module.main.mine.guide.video.AnchorGuideVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Each test builds the guide activities with Robolectric and reads their adapters and started
 * intents.
 */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    @Test
    fun theGuideListsItsSectionsAndAnEntryOpensItsDetail() {
        // visible() attaches the window, so the list can be measured and laid out below.
        val home = Robolectric.buildActivity(AnchorGuideHomeActivity::class.java).setup().visible().get()
        waitFor("the guide's sections") { home.mGuideAdapter!!.data.isNotEmpty() }
        assertEquals(listOf("Getting started", "Earning more"), home.mGuideAdapter!!.data.map { it.title })

        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Laying the list out at 1080x1920 makes the RecyclerView create its view holders; without
        // a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The first section holds its entries in a nested grid, which needs its own layout before
        // its holders exist.
        val grid = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.item_grid_rv)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1000)
        // Position 1 is the second entry of the first section.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity returns the intent the click started without running that activity.
        val opened = shadowOf(home).nextStartedActivity
        assertEquals("2", opened.getStringExtra("id"))

        // Building the detail screen from the captured intent carries the "id" extra into it.
        val detail = Robolectric.buildActivity(AnchorGuideDetailActivity::class.java, opened).setup().get()
        waitFor("the entry's rows") { detail.mGuideAdapter!!.data.isNotEmpty() }
        // The rows of entry "2" have types 1 and 2.
        assertEquals(listOf(1, 2), detail.mGuideAdapter!!.data.map { it.type })
        assertEquals("Answer your first call", detail.mGuideAdapter!!.data[0].title2)
    }

    @Test
    fun aGuidesVideoRowOpensTheVideoScreen() {
        // Opens entry "1" directly, without going through the guide's list.
        val detail = Robolectric.buildActivity(AnchorGuideDetailActivity::class.java,
            Intent(app, AnchorGuideDetailActivity::class.java).putExtra("id", "1")).setup().get()
        waitFor("the entry's rows") { detail.mGuideAdapter!!.data.isNotEmpty() }
        // A row of type 4 is the one whose click opens the video screen; if none exists,
        // indexOfFirst returns -1 and the holder lookup fails.
        val row = detail.mGuideAdapter!!.data.indexOfFirst { it.type == 4 }
        val list = detail.findViewById<RecyclerView>(R.id.recycler_view)
        // A height of 5000 lets the list lay out rows far enough down to include the video row.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val opened = shadowOf(detail).nextStartedActivity
        assertEquals(AnchorGuideVideoActivity::class.java.name, opened.component!!.className)
        // The video screen gets the row's pic as its "thumb" extra.
        assertEquals(detail.mGuideAdapter!!.data[row].pic, opened.getStringExtra("thumb"))

        // on Wi-Fi the tapped video plays; it pauses with its screen, plays on with it and is released with it
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // ShadowMediaPlayer only prepares data sources that have registered media info: here a
        // 60,000 ms video with no preparation delay, keyed by the intent's "url" extra.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(opened.getStringExtra("url")), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val screen = Robolectric.buildActivity(AnchorGuideVideoActivity::class.java, opened).setup()
        val player = screen.get().mVideoView!!
        // The thumb image sits inside the player's PrepareView, so this loop walks up through the
        // parents until it reaches it; clicking the PrepareView starts playback.
        var prepare = screen.get().mThumbImageView as View
        while (prepare !is PrepareView) prepare = prepare.parent as View
        prepare.performClick()
        waitFor("the video playing") { player.currentPlayState == BaseVideoView.STATE_PLAYING }
        // Pausing the activity pauses the player, and resuming it plays on, which the two asserts
        // check straight after each call.
        screen.pause()
        assertEquals(BaseVideoView.STATE_PAUSED, player.currentPlayState)
        screen.resume()
        assertEquals(BaseVideoView.STATE_PLAYING, player.currentPlayState)
        // Once the activity is destroyed, the player is back to STATE_IDLE.
        screen.pause().stop().destroy()
        assertEquals(BaseVideoView.STATE_IDLE, player.currentPlayState)
    }
}
