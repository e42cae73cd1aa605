/*
 * Covers the face check screen in three cases: camera already granted, camera granted through the
 * permission dialog, and camera refused. open() creates a new host, signs her in, asserts her
 * verification status is "0" and starts the screen by its route. Each test then drives that screen
 * and reads the status again through the same API. The detector counts as ready once lin_centenr
 * is visible. Only the granted path taps the check and expects the status to move.
 */
package com.ts.bj.module.authen

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.ts.bj.libcommon.net.ApiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The face liveness check, opened by its route for a host who has not started her
 * verification: the liveness stand-in passes her face, the server's re-check accepts its token and
 * her verification moves on to the steps. A host who grants the camera in the dialog gets the check;
 * one who refuses it gets none.
 */
@RunWith(RobolectricTestRunner::class)
class IdAuthenticationTest {
    /**
     * Each call adds a new user, so no test shares an account with another. The status assertion
     * guards the precondition that nothing has been submitted yet.
     */
    private fun open(): IdAuthenticationActivity {
        val host = server.api.addUser("Ivy", "2", 0).apply { this.host = true }
        signIn(host)
        assertEquals("0", ApiManager.api.getMyVerification().blockingFirst().status.toString())
        ARouter.getInstance().build("/ianthe/authentication").navigation()
        return start(IdAuthenticationActivity::class.java, waitForStart(IdAuthenticationActivity::class.java))
    }

    @Test
    fun aPassedFaceCheckMovesTheHostOnToTheSteps() {
        // Granted before the screen opens, so no dialog is needed and the screen goes straight to
        // the detector.
        grantPermissions()
        val screen = open()
        waitFor("the detector ready") { screen.findViewById<View>(R.id.lin_centenr).visibility == View.VISIBLE }

        // Starts the check; its result arrives later, hence the wait on the tip text.
        click(screen, R.id.btn_bottom)
        val tip = screen.findViewById<TextView>(R.id.tv_resule_tip)
        waitFor("the check's result") { tip.text.toString() == screen.getString(R.string.real_person_veri_is_app) }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lin_wating).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btn_bottom_suc).visibility)
        // The status moves from "0" to "1" only once the server has taken the check.
        assertEquals("1", ApiManager.api.getMyVerification().blockingFirst().status.toString())
    }

    @Test
    fun aHostWhoGrantsInTheDialogGetsTheCheckReady() {
        val screen = open()
        // The request the screen made on start; its code and permissions are echoed back below as
        // the system would.
        val asked = shadowOf(screen).lastRequestedPermission
        // Granted in the shadow before the result is delivered, so a permission check inside the
        // callback finds the camera granted.
        grantPermissions()
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        waitFor("the detector ready") { screen.findViewById<View>(R.id.lin_centenr).visibility == View.VISIBLE }
    }

    @Test
    fun aHostWhoRefusesTheCameraGetsNoCheck() {
        val screen = open()
        val asked = shadowOf(screen).lastRequestedPermission
        // The dialog must ask for the camera; the test then refuses every permission asked.
        assertTrue(Manifest.permission.CAMERA in asked.requestedPermissions)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // On refusal the screen closes while lin_start is still visible, so the detector never
        // took over, and the status stays "0".
        assertTrue(screen.isFinishing)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lin_start).visibility)
        assertEquals("0", ApiManager.api.getMyVerification().blockingFirst().status.toString())
    }
}
