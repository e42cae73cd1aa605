/*
 * Where the downloaded APK of an update lies (targetPath and the name in its URL), whether it is
 * there already and whole (its MD5 is the one announced), and its installation, handed to the
 * system's package installer, which asks the user to confirm.
 */
package com.ts.bj.libcommon.update.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import androidx.fragment.app.Fragment
import com.ts.bj.libcommon.update.bean.UpdateAppBean
import com.ts.bj.libcommon.update.service.DownloadService
import com.ts.bj.libcommon.utils.TSLog
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object AppUpdateUtils {

    fun getAppFile(bean: UpdateAppBean): File {
        val name = bean.apkFileUrl?.substringAfterLast('/')?.substringBefore('?')
            ?.takeIf { it.endsWith(".apk") } ?: "update_${bean.newVersion}.apk"
        return File(bean.targetPath, name)
    }

    fun appIsDownloaded(bean: UpdateAppBean): Boolean {
        val file = getAppFile(bean)
        return file.isFile && md5(file).equals(bean.newMd5, ignoreCase = true)
    }

    fun installApp(fragment: Fragment, file: File) {
        fragment.context?.let { installApp(it, file) }
    }

    /**
     * Copies the APK into an install session; the session's answer comes back to DownloadService,
     * which opens the system's confirmation.
     */
    fun installApp(context: Context, file: File) {
        try {
            val installer = context.packageManager.packageInstaller
            val sessionId = installer.createSession(
                PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            )
            installer.openSession(sessionId).use { session ->
                session.openWrite("update.apk", 0, file.length()).use { out ->
                    FileInputStream(file).use { it.copyTo(out) }
                    session.fsync(out)
                }
                val status = PendingIntent.getService(
                    context, sessionId,
                    Intent(context, DownloadService::class.java).setAction(DownloadService.ACTION_INSTALL_STATUS),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
                session.commit(status.intentSender)
            }
        } catch (e: Exception) {
            TSLog.e("AppUpdateUtils", "install failed: ${e.message}")
        }
    }

    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        return digest.digest().joinToString("") { String.format("%02x", it) }
    }
}
