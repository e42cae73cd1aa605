/*
 * Packs the files of a folder (not its sub-folders) into one zip file and hands that file to the
 * callback, as the upload of the RTC logs needs.
 */
package com.ts.bj.libcommon.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipFileUtils {

    /** Zips the files of srcDir into outDir/zipName; nothing is called back when that fails. */
    fun toZip(srcDir: String, outDir: String, zipName: String, callback: (File) -> Unit) {
        val files = File(srcDir).listFiles()?.filter { it.isFile } ?: return
        val out = File(outDir)
        out.mkdirs()
        val zip = File(out, zipName)
        try {
            ZipOutputStream(FileOutputStream(zip)).use { zos ->
                for (f in files) {
                    zos.putNextEntry(ZipEntry(f.name))
                    FileInputStream(f).use { it.copyTo(zos) }
                    zos.closeEntry()
                }
            }
        } catch (e: Exception) {
            TSLog.e("ZipFileUtils", "zip failed: ${e.message}")
            zip.delete()
            return
        }
        callback(zip)
    }
}
