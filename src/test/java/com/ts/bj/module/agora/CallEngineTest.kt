/*
 * Runs two host-side flows in the app driven through AppDriver. The beauty test opens
 * FaceBeautyActivity by its ARouter path, moves the first SeekBar in ll_params, saves, and reads
 * the setting back from the API as JSON. The log test joins and leaves a channel on
 * RtcEngineManager's engine. It then starts WorkManager and MainActivity and polls the app's s3
 * folder for a zip named after the host's uid.
 */
package com.ts.bj.module.agora

import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.SeekBar
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.click
import com.jalrivio.anchor.module.anchor.AppDriver.grantPermissions
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.jalrivio.anchor.module.anchor.AppDriver.waitForStart
import com.jalrivio.module.fu.FaceBeautyActivity
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.main.activity.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The beauty settings kept on the server, and the RTC engine's log zipped and uploaded to
 * the S3 replacement when the server asks the host's side for it.
 */
@RunWith(RobolectricTestRunner::class)
class CallEngineTest {
    @Test
    fun theHostSetsHerBeauty() {
        // The user is flagged host before sign-in so the session starts as a host.
        signIn(server.api.addUser("Ana", "2", 0).apply { host = true })
        // the mine tab's "face" row
        ARouter.getInstance().build("/face/beauty").navigation()
        // waitForStart returns the intent the navigation asked for, and start builds the activity
        // from it.
        val screen = start(FaceBeautyActivity::class.java, waitForStart(FaceBeautyActivity::class.java))
        // Children of ll_params are filtered to SeekBar and the first one is used.
        val smoothing = (0 until screen.findViewById<LinearLayout>(R.id.ll_params).childCount)
            .map { screen.findViewById<LinearLayout>(R.id.ll_params).getChildAt(it) }.filterIsInstance<SeekBar>().first()
        assertEquals(70, smoothing.progress)
        // One right-arrow press raises the progress by the bar's key increment, so the saved value
        // differs from the starting 70.
        smoothing.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        click(screen, R.id.tv_save)
        waitFor("the setting saved") { screen.isFinishing }
        // Read from the server, not the screen, so this checks what the save sent; text holds the
        // settings as a JSON string.
        val stored = ApiManager.api.getFaceSetting().blockingFirst().text!!
        assertEquals(4.5, JSONObject(stored).getDouble("blurIntensity"), 0.001)
    }

    @Test
    fun theEnginesLogIsUploaded() {
        grantPermissions()
        val host = server.api.addUser("Ana", "2", 0).apply { host = true }
        signIn(host)
        // a call on the app's engine leaves its log
        RtcEngineManager.rtcEngine!!.run {
            joinChannelWithUserAccount("rtc_token", "ch_log", host.uid)
            leaveChannel()
        }
        // the platform's start (androidx.startup) of WorkManager, which the main screen schedules on
        AppDriver.startWorkManager()
        start(MainActivity::class.java)
        // The zip may land in a subfolder, so the folder is walked recursively and matched by uid
        // prefix and .zip suffix.
        val bucket = File(app.filesDir, "s3")
        waitFor("the zipped log in the bucket") {
            bucket.walk().any { it.isFile && it.name.startsWith(host.uid + "_agoralog_") && it.name.endsWith(".zip") }
        }
    }
}
