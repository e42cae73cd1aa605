package com.ts.bj.module.main.activity

import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jalrivio.anchor.module.anchor.AppDriver
import com.jalrivio.anchor.module.anchor.AppDriver.waitFor
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.module.main.messages.MatchDurationWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * M1: the workers, scheduled with their delays as MainActivity and MainMessagesFragment schedule
 * them, are run by WorkManager (started by the app's manifest) once their time has come, and each
 * signals its job on its bus key.
 */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    /**
     * The manifest's startup provider initializes WorkManager on a device; Robolectric runs no
     * androidx.startup initializer, so the test does that part as the host would, once.
     */
    private fun workManager(): WorkManager = runCatching { WorkManager.getInstance(AppDriver.app) }.getOrElse {
        WorkManager.initialize(AppDriver.app, Configuration.Builder().build())
        WorkManager.getInstance(AppDriver.app)
    }

    private fun signalOf(worker: Class<out ListenableWorker>, key: String, delaySeconds: Long): Any? {
        LiveDataBus.get().removeItemWithKey(key)
        var signal: Any? = null
        LiveDataBus.get().with(key).observeForever { signal = it }
        workManager().enqueue(
            OneTimeWorkRequest.Builder(worker).setInitialDelay(delaySeconds, TimeUnit.SECONDS).build()
        )
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(delaySeconds - 1))
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("ran before its delay", signal)
        waitFor(worker.simpleName) { signal != null }
        return signal
    }

    @Test
    fun eachWorkerSignalsItsJobWhenItsTimeHasCome() {
        assertEquals("nextWork", signalOf(MyWork::class.java, "liveDataBusFlowPool", 300))
        assertEquals(true, signalOf(ListRandomWork::class.java, "liveDataBusListRandom", 60))
        assertEquals("nextWork", signalOf(MatchWork::class.java, "liveDataBusMatchHeart", 5))
        assertEquals(true, signalOf(UploadLogWork::class.java, "liveDataBusUploadLogWork", 1800))
        assertEquals("stop", signalOf(MatchDurationWork::class.java, "liveDataBusMatchingFinish", 120))
    }
}
