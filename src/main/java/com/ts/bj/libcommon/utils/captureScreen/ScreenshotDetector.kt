/*
 * Notices screenshots while started: it watches the device's images and reports each new one
 * (added within the last 10 seconds) whose name or folder says "screenshot".
 */
package com.ts.bj.libcommon.utils.captureScreen

import android.content.ContentUris
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.ts.bj.libcommon.utils.TSLog

/**
 * Builds the on-screen boxes and their input state from code; setOnDataChangeListener, start and
 * stop only swap the listener and register or unregister the observer.
 */
class ScreenshotDetector(private val context: Context) {

    /**
     * Receives the content URI of each reported screenshot; while it is null, matching images are
     * still marked as reported but nobody hears of them.
     */
    private var listener: ((Uri) -> Unit)? = null

    /**
     * Id of the last image reported, so the several change callbacks one insert can cause report
     * it once; -1 matches no row before the first report.
     */
    private var lastReportedId: Long = -1L

    /**
     * The handler puts onChange, and so the query and the listener call, on the main thread.
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            checkLatest()
        }
    }

    fun setOnDataChangeListener(listener: (Uri) -> Unit) {
        this.listener = listener
    }

    fun start() {
        // Passing true also watches descendant URIs, so a change to a single image row triggers
        // the check too.
        context.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
    }

    fun stop() {
        context.contentResolver.unregisterContentObserver(observer)
    }

    /**
     * Looks only at the newest image by DATE_ADDED; an older screenshot added in the same burst is
     * not checked.
     */
    private fun checkLatest() {
        val projection = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED
        )
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return
                val name = cursor.getString(1) ?: ""
                val path = cursor.getString(2) ?: ""
                val added = cursor.getLong(3)
                // DATE_ADDED is in seconds, so the clock is divided by 1000: with now at 1000 s
                // and added at 993 s, 7 ≤ 10 counts as recent.
                val recent = System.currentTimeMillis() / 1000 - added <= 10
                val id = cursor.getLong(0)
                // Name and folder are joined and lowercased, so "Screenshot_1.png" or a
                // ".../Screenshots/" path both match.
                if (recent && id != lastReportedId && (name + path).lowercase().contains("screenshot")) {
                    lastReportedId = id
                    listener?.invoke(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id))
                }
            }
        } catch (e: SecurityException) {
            TSLog.e("ScreenshotDetector", "no access to images: ${e.message}")
        }
    }
}
