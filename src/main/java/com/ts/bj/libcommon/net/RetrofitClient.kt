/*
 * Builds the parts of a multipart form request from local files and string fields, and returns
 * them as a list rather than a whole body. Both builders choose each file's media type from the
 * extension of the file on disk. They name the uploaded part from a separate caller-given name,
 * hashed by UIUtil.bytesToMD5, which keeps that name's extension. Files are added before plain
 * fields.
 */
package com.ts.bj.libcommon.net

import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RetrofitClient {

    /**
     * Adds at most one file. A null or missing file is skipped without error, and only params are
     * sent.
     */
    fun onUpload(
        fileParamName: String?,
        fileName: String,
        file: File?,
        params: Map<String, String>?
    ): List<MultipartBody.Part> {
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        file?.let {
            if (it.exists()) {
                val filename = it.name
                // Takes the text after the last dot, so clip.MP4 gives MP4. A name with no dot
                // yields the whole name, because lastIndexOf gives -1 and the start becomes 0.
                val suffx = filename.substring(filename.lastIndexOf(".") + 1, filename.length)
                // Comparison ignores case: png and jpg both map to image/jpg, mp3 and voice map to
                // audio/mp3, and any other extension falls back to multipart/form-data.
                val fileBody = when {
                    suffx.toLowerCase().equals("png", true) || suffx.toLowerCase().equals(
                        "jpg",
                        true
                    ) -> RequestBody.create(
                        MediaType.parse("image/jpg"), file
                    )
                    suffx.toLowerCase().equals("mp4", true) -> RequestBody.create(
                        MediaType.parse("video/mp4"),
                        file
                    )
                    suffx.toLowerCase().equals("mp3", true) -> RequestBody.create(
                        MediaType.parse("audio/mp3"),
                        file
                    )

                    suffx.toLowerCase().equals("voice", true) -> RequestBody.create(
                        MediaType.parse("audio/mp3"),
                        file
                    )
                    else -> RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                    )
                }
                // Keeps the dot, so photo.png gives .png and the sent name is the hash of the full
                // given name followed by .png.
                val prefix = if (fileName.lastIndexOf(".") >= 0) fileName.substring(fileName.lastIndexOf("."), fileName.length) else ""
                val fileOnlyName = UIUtil.bytesToMD5(fileName) + prefix
                TSLog.i("addFormDataPart--", "file======$fileName-------$fileOnlyName")
                multipartBodyBuilder.addFormDataPart(fileParamName, fileOnlyName, fileBody)
            }
        }

        // Each entry becomes a text field in map iteration order, after the file part.
        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                TSLog.i("addFormDataPart--", "$key-------$value")
                multipartBodyBuilder.addFormDataPart(key, value)
            }
        }
        return multipartBodyBuilder.build().parts()
    }


    /**
     * Unlike onUpload, every file goes under the same field name fileParamName, and each map key
     * supplies the name to hash. Only png, jpg and mp4 get specific types.
     */
    fun generateMultipartBody(
        fileParamName: String?,
        files: Map<String, File>?,
        params: Map<String, String>?
    ): List<MultipartBody.Part> {
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)

        if (!files.isNullOrEmpty()) {
            for ((key, file) in files) {
                val filename = file.name
                val suffx = filename.substring(filename.lastIndexOf(".") + 1, filename.length)
                val fileBody = when {
                    suffx.toLowerCase().equals("png", true) || suffx.toLowerCase().equals(
                        "jpg",
                        true
                    ) -> RequestBody.create(
                        MediaType.parse("image/jpg"), file
                    )
                    suffx.toLowerCase().equals("mp4", true) -> RequestBody.create(
                        MediaType.parse("video/mp4"),
                        file
                    )
                    else -> RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        file
                    )
                }
                // The key, not the file on disk, decides which extension is appended to the hash.
                val prefix = if (key.lastIndexOf(".") >= 0) key.substring(key.lastIndexOf("."), key.length) else ""
                val fileName = UIUtil.bytesToMD5(key) + prefix
                TSLog.i("generateMultipartBody--", "$key-------$fileName")
                multipartBodyBuilder.addFormDataPart(fileParamName, fileName, fileBody)
            }
        }

        if (!params.isNullOrEmpty()) {
            for ((key, value) in params) {
                multipartBodyBuilder.addFormDataPart(key, value)
            }
        }
        return multipartBodyBuilder.build().parts()
    }

    companion object {
        @JvmName("instanceFunction") fun getInstance() = instance
        /**
         * Created once on first access. SYNCHRONIZED makes concurrent first callers share one
         * object.
         */
        val instance: RetrofitClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            RetrofitClient()
        }
    }
}
