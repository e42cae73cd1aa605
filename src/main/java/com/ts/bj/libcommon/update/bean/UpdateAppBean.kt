/*
 * A new version of the app as the update dialog shows and downloads it: its name, the APK's
 * URL, what changed, whether the update is forced, and where (targetPath) and under which MD5
 * the downloaded APK is kept.
 */
package com.ts.bj.libcommon.update.bean

import java.io.Serializable

class UpdateAppBean(
    val newVersion: String?,
    val apkFileUrl: String?,
    val updateLog: String?,
    val isConstraint: Boolean
) : Serializable {

    private var updateFlag = ""
    private var md5 = ""
    private var path = ""

    /** "Yes" when there is an update to offer. */
    val update: String get() = updateFlag
    val newMd5: String get() = md5
    val targetPath: String get() = path
    /** Download without showing the progress (only for an update that is not forced). */
    var isHideDialog: Boolean = false

    fun setUpdate(update: String): UpdateAppBean = apply { updateFlag = update }

    fun setNewMd5(md5: String): UpdateAppBean = apply { this.md5 = md5 }

    fun setTargetPath(path: String): UpdateAppBean = apply { this.path = path }
}
