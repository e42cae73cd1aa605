/*
 * Downloads the APK of an update (UpdateDialogFragment binds it and calls start) into the bean's
 * targetPath, reporting start, progress and the finished file on the main thread; when the
 * caller asks for it, the file is then installed. It also receives the package installer's
 * answer to AppUpdateUtils.installApp and opens the confirmation the installer asks for.
 */
package com.ts.bj.libcommon.update.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageInstaller
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.ts.bj.libcommon.update.bean.UpdateAppBean
import com.ts.bj.libcommon.update.utils.AppUpdateUtils
import com.ts.bj.libcommon.utils.TSLog
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

class DownloadService : Service() {

    interface DownloadCallback {
        fun onStart()
        fun setMax(total: Long)
        fun onProgress(progress: Float, total: Long)
        /** Returns true when the file is to be installed now. */
        fun onFinish(file: File?): Boolean
        fun onError(msg: String?)
        /**
         * Called only when onFinish returned true, on the main thread; its result is not used
         * here.
         */
        fun onInstallAppAndAppOnForeground(file: File?): Boolean
    }

    inner class DownloadBinder : Binder() {
        /**
         * Each call starts its own download thread; nothing checks for one already running.
         */
        fun start(bean: UpdateAppBean, callback: DownloadCallback) {
            download(bean, callback)
        }
    }

    private val binder = DownloadBinder()
    /**
     * Every callback after onStart is posted here, so the caller can touch its views while the
     * download runs on a background thread.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Only install-status intents do anything. Every start ends with stopSelf, which stops the
     * service only if no newer start came in and no client is still bound, and START_NOT_STICKY
     * keeps it from being restarted after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_INSTALL_STATUS) {
            // A missing status counts as a failure, which is logged below.
            val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
            // The installer's own confirm intent is opened; it needs a new task because a Service
            // has no activity task to start it in.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                @Suppress("DEPRECATION")
                val confirm = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                confirm?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            } else {
                TSLog.e("DownloadService", "install status $status ${intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)}")
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun download(bean: UpdateAppBean, callback: DownloadCallback) {
        val url = bean.apkFileUrl
        // With no URL the error is reported at once on the caller's thread, and onStart is never
        // called.
        if (url.isNullOrEmpty()) {
            callback.onError("no apk url")
            return
        }
        callback.onStart()
        Thread {
            val file = AppUpdateUtils.getAppFile(bean)
            try {
                file.parentFile?.mkdirs()
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) throw IllegalStateException("HTTP ${response.code()}")
                    // contentLength is -1 when the server sends no length; then setMax gets -1 and
                    // no progress is posted.
                    val total = body.contentLength()
                    main.post { callback.setMax(total) }
                    body.byteStream().use { input ->
                        FileOutputStream(file).use { output ->
                            val buffer = ByteArray(8192)
                            var done = 0L
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                output.write(buffer, 0, n)
                                done += n
                                if (total > 0) {
                                    // The fraction done, from 0 to 1: 4096 of 16384 bytes gives
                                    // 0.25. There is one post per read, so a big file posts many
                                    // times.
                                    val progress = done.toFloat() / total
                                    main.post { callback.onProgress(progress, total) }
                                }
                            }
                        }
                    }
                }
                // Posted after the use blocks closed the stream and the response, so the file is
                // complete when onFinish sees it.
                main.post {
                    if (callback.onFinish(file)) callback.onInstallAppAndAppOnForeground(file)
                }
            } catch (e: Exception) {
                // Any failure, an HTTP error such as "HTTP 404" included, deletes the partial
                // file; the message handed to onError may be null.
                file.delete()
                main.post { callback.onError(e.message) }
            }
        }.start()
    }

    companion object {
        const val ACTION_INSTALL_STATUS = "com.ts.bj.libcommon.update.INSTALL_STATUS"

        fun bindService(context: Context, connection: ServiceConnection) {
            // BIND_AUTO_CREATE creates the service if needed; the connection then gets the
            // DownloadBinder that onBind returns.
            context.bindService(Intent(context, DownloadService::class.java), connection, Context.BIND_AUTO_CREATE)
        }
    }
}
