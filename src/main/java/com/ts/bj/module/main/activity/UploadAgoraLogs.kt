/*
 * Zips and uploads Agora SDK logs from the app's external files directory. It returns early if
 * that directory is unavailable or empty, or if it has no file whose name contains "agorasdk".
 * Otherwise it passes the directory, an agoralog path and a file name built from the uid and local
 * time to ZipFileUtils.toZip. The callback uploads the file it receives to S3.
 */
package com.ts.bj.module.main.activity

import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ZipFileUtils
import com.ts.lib.amazon.s3.AmazonS3ZipManager
import java.io.File

fun MainActivity.uploadAgoraLogs() {
    val filesDir = mContext.getExternalFilesDir("")?.absolutePath ?: return
    TSLog.e("s3 filesDir=${filesDir}")
    val folder = File(filesDir)
    val files = folder.listFiles()
    if (files == null || files.isEmpty()) {
        return
    }

    // Only zip when at least one Agora SDK log file is present
    val zipFileSrcFiles = folder.listFiles()
    var zipFilesSize = 0
    // Only regular files are counted, so a directory with a matching name does not allow the
    // upload.
    for (f in zipFileSrcFiles) {
        if (f.isFile) {
            val name = f.name
            if (name.contains("agorasdk")) {
                zipFilesSize++
            }
        }
    }
    if (zipFilesSize <= 0) {
        return
    }

    val zipFiles = filesDir + "/agoralog"
    val dir = DateUtils.dateFormatUtf("yyyy-MM-dd_HH:mm:ss", System.currentTimeMillis())
    val filePath = AccountManager.instances.uid + "_agoralog_" + dir + ".zip"
    ZipFileUtils.toZip(filesDir, zipFiles, filePath) { file ->
        val totalPath = AmazonS3ZipManager.instances.initKey(
            DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime() * 1000),
            file.name
        )
        AmazonS3ZipManager.instances.uploadFile(totalPath, file, null)
    }
}
