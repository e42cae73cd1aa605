/*
 * Callbacks through which the S3 managers report upload progress and outcome.
 */
package com.ts.lib.amazon.s3

interface UploadListener {
    fun onComplete(url: String)
    fun onFailed()
    fun onProgress(id:Int, bytesCurrent: Long, bytesTotal: Long)
    fun onError(id:Int,ex:Exception)
}
