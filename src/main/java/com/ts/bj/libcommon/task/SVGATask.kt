/*
 * Installs a process-wide HttpResponseCache in an svga_http folder under the app cache directory,
 * on the main thread.
 */
package com.ts.bj.libcommon.task

import android.net.http.HttpResponseCache
import com.ts.bj.libcommon.base.BaseApplication
import java.io.File
import org.jay.launchstarter.Task

class SVGATask(private val application: BaseApplication) : Task() {
    override fun run() {
        val httpCacheDir = File(application.cacheDir, "svga_http")
        // 128 × 1024 × 1024 = 134,217,728 bytes, the cache's size limit.
        val httpCacheSize = 128 * 1024 * 1024L

        HttpResponseCache.install(httpCacheDir, httpCacheSize)
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
