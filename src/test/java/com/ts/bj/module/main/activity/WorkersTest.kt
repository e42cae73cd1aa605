package com.ts.bj.module.main.activity

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The workers as the app schedules them, run by WorkManager (work-runtime's own scheduler on
 * the main looper's clock): UploadLogWork, scheduled by MainActivity once the server asks for the
 * host's logs, has the Agora SDK's logs zipped into the S3 bucket again half an hour later.
 */
@RunWith(RobolectricTestRunner::class)
// androidx.work instrumented: WorkManager then reads the clock that the main looper's delays run on
@Config(instrumentedPackages = ["androidx.work"])
class WorkersTest {
    @Before
    fun workManager() {
        AppDriver.startWorkManager()
        AppDriver.grantPermissions()
    }

    @Test
    fun theHostsCallLogsAreUploadedAtTheStartAndEveryHalfHour() {
        signIn(server.api.addUser("Ana", "2", 0).apply { host = true })
        File(app.getExternalFilesDir(""), "agorasdk.log").writeText("rtc log")
        val bucket = File(app.filesDir, "s3")
        val uploaded = { bucket.walk().any { it.name.endsWith(".zip") } }
        start(MainActivity::class.java)
        waitFor("the first upload") { uploaded() }
        val next = {
            WorkManager.getInstance(app).getWorkInfosByTag("uploadLogTag").get().filter { it.state == WorkInfo.State.ENQUEUED }.map { it.id }
        }
        val first = next().single()

        bucket.deleteRecursively()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29))
        assertEquals(false, uploaded())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        waitFor("the upload half an hour later") { uploaded() }
        waitFor("the next half hour's") { next().singleOrNull()?.let { it != first } == true }
    }
}
