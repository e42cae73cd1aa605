/*
 * Uploads files to S3 through a shared instance that lazily builds a credentials provider, an S3
 * client and a TransferUtility from the "S3TransferUtility" section of the AWS configuration.
 * Unlike AmazonS3Manager, it keeps no per-upload observer or listener in fields. Each uploadFile
 * call gets its own listener and local observer, and callers cancel by transfer id. The result URL
 * still reads its region through AmazonS3Manager's singleton. Each upload's listener keeps its own
 * retry count.
 */
package com.ts.lib.amazon.s3

import android.content.Context
import android.util.Log
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import java.io.File
import java.util.concurrent.CountDownLatch
import org.json.JSONException

class AmazonS3ZipManager private constructor() {

    private var sMobileClient: AWSCredentialsProvider? = null
    private var sS3Client: AmazonS3Client? = null
    private var sTransferUtility: TransferUtility? = null

    var mContext:Context?= null

    /**
     * Blocks the calling thread on the latch until the mobile client reports a result or an error.
     * Either outcome releases it. An interrupted wait leaves the field null, so the next call
     * tries again.
     */
    private fun getCredProvider(context: Context): AWSCredentialsProvider? {
        if (sMobileClient == null) {
            val latch = CountDownLatch(1)
            var initError: Exception? = null
            // Block until the mobile client has finished initializing
            AWSMobileClient.getInstance().initialize(context, object : Callback<UserStateDetails?> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    latch.countDown()
                    Log.e(TAG, "AWSMobileClient initialized. User State is " + userStateDetails?.userState);
                }

                override fun onError(e: Exception) {
                    initError = e
                    latch.countDown()
                }
            })
            try {
                latch.await()
                if (initError == null) {
                    sMobileClient = AWSMobileClient.getInstance() as AWSCredentialsProvider
                } else {
                    Log.e(TAG, "AWSMobileClient initialization failed", initError)
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        return sMobileClient
    }

    /**
     * Reads Region from the configuration and builds the client once. A JSONException leaves
     * sS3Client null until a later call succeeds.
     */
    private fun getS3Client(context: Context): AmazonS3Client? {
        if (sS3Client == null) {
            try {
                TransferNetworkLossHandler.getInstance(context)
                val region: Region? = Region.getRegion(AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Region"))
                val config = ClientConfiguration()
                // Allows 2 request-level retries inside the client, with a 30000 ms connection
                // timeout and a socketTimeout of 0, meaning no read timeout.
                config.maxErrorRetry = MAX_RETRY_COUNT
                config.connectionTimeout = 30000
                config.socketTimeout = 0
                sS3Client = AmazonS3Client(getCredProvider(context), region, config)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return sS3Client
    }

    /**
     * Returns the single TransferUtility, building it on first use; the context passed to later
     * calls is ignored.
     */
    fun getTransferUtility(context: Context): TransferUtility? {
        if (sTransferUtility == null) {
            sTransferUtility = TransferUtility.builder()
                    .context(context)
                    .s3Client(getS3Client(context))
                    .awsConfiguration(AWSMobileClient.getInstance().configuration)
                    .build()
        }
        return sTransferUtility
    }

    fun preInit(context: Context) {
        // Keeps the application context so uploadFile can rebuild the utility and form result URLs
        // later.
        mContext = context.applicationContext
        if (sTransferUtility == null) {
            sTransferUtility = TransferUtility.builder()
                    .context(context)
                    .s3Client(getS3Client(context))
                    .awsConfiguration(AWSMobileClient.getInstance().configuration)
                    .build()
        }
    }

    fun uploadFile(key: String, file: File, uploadListener: UploadListener?){
        // If preInit has not run, the utility is built from the stored context. With no stored
        // context, the upload is skipped and the listener is never called.
        if(sTransferUtility == null){
            mContext?.let { preInit(it) }
        }
        val observer: TransferObserver? = sTransferUtility?.upload(key, file)
        observer?.setTransferListener(object: TransferListener{
            private var retryCount = 0
            override fun onStateChanged(id: Int, state: TransferState?) {
                if (state == TransferState.COMPLETED){
                    val url = mContext?.let { "https://${getBucket(it)}.s3.${AmazonS3Manager.instances.getRegion(it)}.amazonaws.com/$key" }
                    if (url.isNullOrEmpty()){
                        uploadListener?.onFailed()
                    }else{
                        uploadListener?.onComplete(url.toString())
                    }
                }else if (state == TransferState.FAILED) {
                    // retryCount belongs to this listener, so each upload counts its own retries.
                    if(retryCount != MAX_RETRY_COUNT){
                        retryCount++
                        Log.e("awsClient","reryinUpload iter $retryCount")
                        val id: Int = observer.id
                        // The observer returned by resume is not kept; the listener is set again
                        // on the original observer, whose id names the same transfer.
                        sTransferUtility?.resume(id)
                        observer.setTransferListener(this)
                    }else{
                        uploadListener?.onFailed()
                    }
                }
            }
            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                uploadListener?.onProgress(id,bytesCurrent,bytesTotal)
            }

            override fun onError(id: Int, ex: Exception?) {
                Log.e("awsClient", "transfer $id error", ex)
            }

        })
    }

    /**
     * Uses the same key layout as AmazonS3Manager.initKey: "x-y" with "f" gives "x/y/f".
     */
    fun initKey(date: String, fileName: String): String {
        var path = ""
        val list: List<String> = date.split("-")
        for (s in list) {
            path += "$s/"
        }
        return "$path$fileName"
    }


    /**
     * getString throws JSONException when the section lacks a Region key.
     */
    @Throws(JSONException::class)
    fun getRegion(context: Context): String {
        return AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Region")
    }

    fun getBucket(context: Context): String {
        return AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Bucket")
    }


    /**
     * Takes the transfer id from the caller, for example from the id passed to onProgress.
     */
    fun cancel(id:Int){
        sTransferUtility?.cancel(id)
    }



    companion object {
        const val TAG = "S3"
        /**
         * The lazy delegate is synchronized by default, and the private constructor makes this the
         * only instance.
         */
        val instances by lazy {  AmazonS3ZipManager() }
        private const val MAX_RETRY_COUNT = 2
    }
}
