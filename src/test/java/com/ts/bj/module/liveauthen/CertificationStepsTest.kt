/*
 * Walks a host through the certification steps held in LiveAucthenActivity's navigation fragment.
 * open() creates and signs in a host, records a passed face check at the server, routes to the
 * steps and waits for the saved progress to load. step() polls the nav host's child fragments
 * until the wanted step is the last one and has a view; the helpers then tap its controls. pick()
 * answers, with a chosen file, the picker a step started. Each test reads what the server kept
 * through getMyVerification or getStepVerificationList.
 */
package com.ts.bj.module.liveauthen

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apiserver.Api
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.activity.LiveCheckResultActivity
import com.ts.bj.module.liveauthen.fragment.AddPhotoFragment
import com.ts.bj.module.liveauthen.fragment.SelecEducationFragment
import com.ts.bj.module.liveauthen.fragment.SelecInterFragment
import com.ts.bj.module.liveauthen.fragment.SelecLanFragment
import com.ts.bj.module.liveauthen.fragment.SelecProfessFragment
import com.ts.bj.module.liveauthen.fragment.SelectHeightFragment
import com.ts.bj.module.liveauthen.fragment.SelectVideoFragment
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The certification steps, opened by their route for a host who passed the face check: five
 * photos, a language, an occupation, an education, the height, an interest and the video, each
 * kept by the server; the video sends her to review, and the review verifies her. A step left
 * empty is not sent.
 */
@RunWith(RobolectricTestRunner::class)
class CertificationStepsTest {
    /**
     * Kept so a test can drive the activity's lifecycle itself, as the last test does down to
     * destroy.
     */
    private lateinit var screen: ActivityController<LiveAucthenActivity>
    private lateinit var steps: LiveAucthenActivity
    /**
     * The signed-in host, kept so a test can change her verification status on the server side
     * directly.
     */
    private lateinit var ivy: Api.User

    /** The step on screen once it is of [cls] and its view is made. */
    private fun <F : Fragment> step(cls: Class<F>): F {
        // Holds the fragment seen by the last poll, so the found step is returned without a second
        // lookup.
        var shown: Fragment? = null
        waitFor("the step " + cls.simpleName) {
            shown = steps.supportFragmentManager.findFragmentById(R.id.aucthen_nav_host_fragment)!!
                .childFragmentManager.fragments.lastOrNull()
            // Both checks are needed: a step can be added before its view exists, and callers use
            // requireView on it.
            cls.isInstance(shown) && shown!!.view != null
        }
        return cls.cast(shown)!!
    }

    /** The host picks [file] in the picker that the step opened. */
    private fun pick(file: File) {
        // Takes the next activity started for a result, which must be the picker opened by the tap
        // just before. The result is sent back with that intent so its request code matches.
        val picker = shadowOf(steps).nextStartedActivityForResult
        // The crop path is set to the same file, so the step finds the file whichever path it
        // reads.
        val media = LocalMedia(file.path, file.path).apply { cutPath = file.path }
        shadowOf(steps).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    }

    /**
     * Writes the file's own name as its content, so the file exists and is not empty in the
     * activity's cache directory.
     */
    private fun file(name: String) = File(steps.cacheDir, name).apply { writeBytes(name.toByteArray()) }

    private fun chooseFirst(fragment: Fragment, flow: Int, next: Int) {
        // Chooses the first tag before tapping next; next with nothing chosen is refused with a
        // toast.
        fragment.requireView().findViewById<TagFlowLayout>(flow).getChildAt(0).performClick()
        fragment.requireView().findViewById<View>(next).performClick()
    }

    /** The host taps the add cell and picks a photo, [count] times; each is uploaded. */
    private fun addPhotos(photos: AddPhotoFragment, count: Int) {
        // Indices start at the current photo count, so position i is the add cell after the last
        // photo. For example, with 4 kept and count 1, i takes only the value 4.
        for (i in photos.list.size until photos.list.size + count) {
            val grid = photos.requireView().findViewById<RecyclerView>(R.id.recy_view)
            waitFor("the add cell") { grid.findViewHolderForAdapterPosition(i) != null }
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            pick(file("face$i.jpg"))
            // Waits until the list has grown by one, so the next pass looks for the add cell at
            // its new position.
            waitFor("photo $i uploaded") { photos.list.size == i + 1 }
        }
    }

    private fun open() {
        signIn(server.api.addUser("Ivy", "2", 0).apply { host = true }.also { ivy = it })
        grantPermissions()
        // Records a passed face check at the server, which the steps route needs before it opens.
        ApiManager.api.toLivePersonNewCheck("face-token", "{}").blockingFirst()
        ARouter.getInstance().build("/liveauthen/autheninfo").navigation()
        screen = Robolectric.buildActivity(LiveAucthenActivity::class.java, waitForStart(LiveAucthenActivity::class.java)).setup()
        steps = screen.get()
        // lin_data becoming visible marks that the saved progress has loaded, before any step is
        // driven.
        waitFor("the saved step") { steps.findViewById<LinearLayout>(R.id.lin_data).visibility == View.VISIBLE }
    }

    /** Opens the steps and fills each one up to the video's. */
    private fun toTheVideo(): SelectVideoFragment {
        open()
        addPhotos(step(AddPhotoFragment::class.java), 5)
        click(steps, R.id.btn_next_photo)
        chooseFirst(step(SelecLanFragment::class.java), R.id.recy_lan, R.id.btn_next_lan)
        chooseFirst(step(SelecProfessFragment::class.java), R.id.recy_profess, R.id.btn_next_work)
        chooseFirst(step(SelecEducationFragment::class.java), R.id.recy_education, R.id.btn_next_education)
        // No height is chosen; the step sends what its picker starts on, which the first test
        // expects as 1600.
        step(SelectHeightFragment::class.java).requireView().findViewById<View>(R.id.btn_next_height).performClick()
        // The interest step uses the same view ids as the language step.
        chooseFirst(step(SelecInterFragment::class.java), R.id.recy_lan, R.id.btn_next_lan)
        return step(SelectVideoFragment::class.java)
    }

    @Test
    fun theStepsAndTheVideoGoToReviewAndTheReviewVerifiesTheHost() {
        val video = toTheVideo()
        video.requireView().findViewById<View>(R.id.btn_next_video).performClick()
        // The dialog's button leads on to the picker that pick() answers with the clip.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_up_next_video).performClick()
        val clip = file("me.mp4")
        // the device's player knows her 12 s clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.path), ShadowMediaPlayer.MediaInfo(12_000, 0))
        pick(clip)
        video.requireView().findViewById<View>(R.id.btn_up_video).performClick()

        // The result screen gets "3" as its check extra, matching the server status 3 checked
        // below.
        assertEquals("3", waitForStart(LiveCheckResultActivity::class.java).getStringExtra("check"))
        val sent = ApiManager.api.getMyVerification().blockingFirst()
        assertEquals(3, sent.status)
        assertEquals(5, sent.photos!!.size)
        assertEquals(1, sent.languages!!.size)
        assertEquals(1600L, sent.height)
        assertTrue(sent.video!!.endsWith(".mp4"))
        // Moving server time on by the review period changes the status from 3 to 2.
        server.advance(Api.REVIEW_TIME)
        assertEquals(2, ApiManager.api.getMyVerification().blockingFirst().status)
    }

    @Test
    fun tooFewPhotosOrNoLanguageAreNotSent() {
        open()
        val photos = step(AddPhotoFragment::class.java)
        addPhotos(photos, 4)
        click(steps, R.id.btn_next_photo)
        // With four photos, next is refused with this toast and no photo reaches the server.
        assertEquals("Add at least five photos", ShadowToast.getTextOfLatestToast())
        assertTrue(ApiManager.api.getStepVerificationList().blockingFirst().photos.isEmpty())

        // Adds the fifth to the same step, so the photos are sent and the language step opens.
        addPhotos(photos, 1)
        click(steps, R.id.btn_next_photo)
        step(SelecLanFragment::class.java).requireView().findViewById<View>(R.id.btn_next_lan).performClick()
        // Next with no language chosen is refused the same way: five photos kept, no language.
        assertEquals(steps.getString(R.string.activity_select_one), ShadowToast.getTextOfLatestToast())
        val saved = ApiManager.api.getStepVerificationList().blockingFirst()
        assertEquals(5, saved.photos.size)
        assertTrue(saved.languages.isEmpty())
    }

    @Test
    fun aLanguageSentAgainAfterAFailedSendIsKeptOnce() {
        open()
        addPhotos(step(AddPhotoFragment::class.java), 5)
        click(steps, R.id.btn_next_photo)
        val languages = step(SelecLanFragment::class.java)
        val next = languages.requireView().findViewById<View>(R.id.btn_next_lan)
        // the server refuses the first send, as it does once the steps are submitted, and takes the second
        ivy.verification = 3
        chooseFirst(languages, R.id.recy_lan, R.id.btn_next_lan)
        // next enabled again marks that the refused send has come back.
        waitFor("the failed send") { next.isEnabled }
        ivy.verification = 1
        next.performClick()
        step(SelecProfessFragment::class.java)
        // The resend after the failure leaves exactly one language at the server, not two.
        assertEquals(1, ApiManager.api.getStepVerificationList().blockingFirst().languages.size)
    }

    @Test
    fun theHostLeavesTheStepsAtTheVideo() {
        toTheVideo()
        // Runs the lifecycle down to destroy while the video step is showing; the test passes if
        // nothing throws on the way.
        screen.pause().stop().destroy()
        assertTrue(steps.isDestroyed)
    }
}
