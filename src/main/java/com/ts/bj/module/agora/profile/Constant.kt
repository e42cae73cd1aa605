/*
 * Where the call screen's profiling files go: Constant.filePath is the folder (ending in a
 * separator) under which MatchVideoFuActivity makes one folder per call for its CSV file, in the
 * app's own external files (its internal files when there is no external storage).
 */
package com.ts.bj.module.agora.profile

import com.ts.bj.libcommon.base.BaseApplication
import java.io.File

object Constant {
    val filePath: String
        get() {
            val app = BaseApplication.sInstance
            val root = app.getExternalFilesDir(null) ?: app.filesDir
            return root.path + File.separator + "profile" + File.separator
        }
}
