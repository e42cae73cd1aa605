package com.ts.bj.module.main.activity

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import apiserver.ApiServer
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.app
import com.jalrivio.anchor.module.anchor.AppDriver.server
import com.jalrivio.anchor.module.anchor.AppDriver.signIn
import com.jalrivio.anchor.module.anchor.AppDriver.start
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.lib.amazon.s3.AmazonS3ZipManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * M1: the workers as the app schedules them, run by WorkManager (work-runtime's own scheduler on
 * the main looper's clock): UploadLogWork, scheduled by MainActivity once the server asks for the
 * host's logs, has the Agora SDK's logs zipped into the S3 bucket again half an hour later.
 */
@RunWith(RobolectricTestRunner::class)
// androidx.work instrumented: WorkManager then reads the clock that the main looper's delays run on
@Config(instrumentedPackages = ["androidx.work"])
class WorkersTest {
    /**
     * On a device androidx.startup initializes WorkManager for the app in its own process;
     * Robolectric leaves the process name out and keeps WorkManager's instance from the JVM's
     * first app, so the test does the host's part anew.
     */
    @Before
    fun workManager() {
        app.applicationInfo.processName = app.packageName // as a device has it: WorkManager runs work only in the app's own process
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        AppDriver.grantPermissions()
        // the S3 manager keeps the transfer utility (and its bucket folder) of the JVM's first app
        ReflectionHelpers.setField(AmazonS3ZipManager.instances, "sTransferUtility", null)
    }

    @Test
    fun theHostsCallLogsAreUploadedAtTheStartAndEveryHalfHour() {
        System.setProperty(ApiServer.HOST_PROPERTY, server.url())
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
