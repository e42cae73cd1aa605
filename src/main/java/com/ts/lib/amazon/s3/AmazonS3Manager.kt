/*
 * Uploads files to S3 through one shared instance that lazily builds a chain of objects: a
 * credentials provider from the mobile client, then an S3 client configured from the
 * "S3TransferUtility" section of the AWS configuration, then a TransferUtility on top of it.
 * preInit must run before uploadFile. It stores the application context that the result URL needs,
 * and it builds the TransferUtility that uploadFile uses. Only one upload is tracked at a time,
 * through uploadObserver and uploadListener, and its state changes become listener calls with a
 * small resume-based retry loop.
 */
package com.ts.lib.amazon.s3

import android.content.Context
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

class AmazonS3Manager private constructor() {

    private var sMobileClient: AWSCredentialsProvider? = null
    private var sS3Client: AmazonS3Client? = null
    private var sTransferUtility: TransferUtility? = null
    /**
     * Counts the resumes done for the current upload; each uploadFile call resets it to 0, and it
     * is compared against MAX_RETRY_COUNT.
     */
    private var retryCount = 0
    /**
     * Holds the observer of the newest upload; each uploadFile and each resume replaces it, and
     * cancel reads it.
     */
    var uploadObserver: TransferObserver? = null
    var uploadListener: UploadListener? = null
    /** uploadListener in call form, as most upload screens set it. */
    @JvmName("uploadListenerSet")
    fun setUploadListener(listener: UploadListener?) {
        uploadListener = listener
    }
    var mContext:Context?= null

    /**
     * Returns the cached provider. The first call initializes the mobile client and blocks the
     * calling thread until a callback fires. Both callbacks count the latch down; after an init
     * error the cause is printed and the field stays null. If the wait is interrupted, the field
     * also stays null, and in both cases the next call tries again.
     */
    private fun getCredProvider(context: Context): AWSCredentialsProvider? {
        if (sMobileClient == null) {
            val latch = CountDownLatch(1)
            var initError: Exception? = null
            // Block until the mobile client has finished initializing
            AWSMobileClient.getInstance().initialize(context, object : Callback<UserStateDetails?> {
                override fun onResult(userStateDetails: UserStateDetails?) {
                    latch.countDown()
                }
                override fun onError(e: Exception) {
                    e.printStackTrace()
                    initError = e
                    latch.countDown()
                }
            })
            try {
                latch.await()
                if (initError == null) {
                    sMobileClient = AWSMobileClient.getInstance() as AWSCredentialsProvider
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
        return sMobileClient
    }

    private fun getS3Client(context: Context): AmazonS3Client? {
        if (sS3Client == null) {
            try {
                // Created before any transfer so the SDK can pause and resume transfers when
                // connectivity is lost.
                TransferNetworkLossHandler.getInstance(context)
                val region: Region? = Region.getRegion(AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Region"))
                val config = ClientConfiguration().apply {
                    // The client itself retries a failed request up to 2 times, separately from
                    // the resume loop in uploadFile; a socketTimeout of 0 sets no read timeout.
                    maxErrorRetry = Companion.MAX_RETRY_COUNT
                    connectionTimeout = 30000
                    socketTimeout = 0
                }
                sS3Client = AmazonS3Client(getCredProvider(context), region, config)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return sS3Client
    }

    /**
     * Builds the TransferUtility once; later calls return the same object whatever context is
     * passed, and preInit builds the same one.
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
        // The application context is kept, not the passed one, so the long-lived singleton holds
        // no Activity.
        mContext = context.applicationContext
        if (sTransferUtility == null) {
            sTransferUtility = TransferUtility.builder()
                    .context(context)
                    .s3Client(getS3Client(context))
                    .awsConfiguration(AWSMobileClient.getInstance().configuration)
                    .build()
        }
    }

    fun uploadFile(key: String, file: File){
        retryCount = 0
        // Needs sTransferUtility to exist already; without it the upload is skipped and the
        // listener is never called.
        uploadObserver = sTransferUtility?.upload(key, file)
        uploadObserver?.setTransferListener(object: TransferListener{

            override fun onStateChanged(id: Int, state: TransferState?) {

                when(state){

                    TransferState.COMPLETED -> {
                        val url = mContext?.let { "https://${getBucket(it)}.s3.${instances.getRegion(it)}.amazonaws.com/$key" }
                        if (url.isNullOrEmpty()){
                            uploadListener?.onFailed()
                        }else{
                            uploadListener?.onComplete(url.toString())
                        }
                    }

                    TransferState.FAILED -> {
                        // With MAX_RETRY_COUNT at 2, the first two FAILED states each resume the
                        // transfer and the third calls onFailed.
                        if(retryCount != MAX_RETRY_COUNT){
                            retryCount++
                            val id: Int? = uploadObserver?.id
                            if (id == null){
                                uploadListener?.onFailed()
                            }else{
                                // resume returns a new observer, so both the field and this
                                // listener move onto it.
                                uploadObserver = sTransferUtility?.resume(id)
                                uploadObserver?.setTransferListener(this)
                            }
                        }else{
                            uploadListener?.onFailed()
                        }
                    }

                    else ->{}
                }
            }
            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                uploadListener?.onProgress(id,bytesCurrent,bytesTotal)
            }

            override fun onError(id: Int, ex: Exception?) {
                ex?.printStackTrace()
            }

        })
    }

    fun initKey(date: String, fileName: String): String {
        var path = ""
        // Turns each dash-separated part of date into a folder: "a-b" with "f.zip" gives
        // "a/b/f.zip", while an empty date gives "/f.zip".
        date.split("-").forEach { path += "$it/" }
        return "$path$fileName"
    }


    fun getRegion(context: Context): String {
        return AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Region")
    }

    fun getBucket(context: Context): String {
        return AWSConfiguration(context).optJsonObject("S3TransferUtility").getString("Bucket")
    }

    fun cancel(){
        // Cancels only the transfer held in uploadObserver; nothing happens if no upload has
        // started.
        uploadObserver?.let { sTransferUtility?.cancel(it.id) }
    }

    companion object {
        const val TAG = "S3"
        /**
         * Kotlin's lazy is synchronized by default, so all callers share one instance, and the
         * private constructor keeps it the only one.
         */
        val instances by lazy { AmazonS3Manager() }
        /** instances in call form, as the upload screens read it. */
        @JvmName("instancesFunction") fun getInstances() = instances
        private const val MAX_RETRY_COUNT = 2
    }
}
