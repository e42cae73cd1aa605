/*
 * Records the voice greeting while AddVoiceFragment's hold button is pressed, with the device's
 * MediaRecorder, into the app's cache folder. One shared instance; its listener hears start,
 * complete (seconds and file uri), tooShort (under a second, file dropped), timeout (the maximum
 * duration was reached: the clip ends there and completes when the button is released) and
 * cancel (the recorder could not start).
 */
package com.jalrivio.module.greet

import android.media.MediaRecorder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import java.io.File

class VoiceRecordManager private constructor() {

    interface VoiceRecordStateListener {
        fun start()
        fun complete(second: Int, fileUri: Uri?)
        fun tooShort()
        fun timeout(second: Int, fileUri: Uri?)
        fun cancel()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: VoiceRecordStateListener? = null
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startTime = 0L
    /** Seconds of the clip that ended at the maximum duration, reported as complete on release. */
    private var timedOut: Int? = null
    private var maxVoiceDuration = 60
    private val timeUp = Runnable {
        val second = finish()
        if (second != null) {
            timedOut = second
            listener?.timeout(second, Uri.fromFile(audioFile))
        }
    }

    fun setVoiceRecordStateListener(listener: VoiceRecordStateListener?) {
        this.listener = listener
    }

    fun setMaxVoiceDuration(seconds: Int) {
        maxVoiceDuration = seconds
    }

    fun startRecord(view: View) {
        if (recorder != null) return
        deleteAudioFile()
        timedOut = null
        val file = File(view.context.cacheDir, "greet_voice_" + System.currentTimeMillis() + ".aac")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            listener?.cancel()
            return
        }
        recorder = mediaRecorder
        audioFile = file
        startTime = SystemClock.elapsedRealtime()
        handler.postDelayed(timeUp, maxVoiceDuration * 1000L)
        listener?.start()
    }

    fun stopRecord() {
        val second = timedOut ?: finish() ?: return
        timedOut = null
        if (second < 1) {
            deleteAudioFile()
            listener?.tooShort()
        } else {
            listener?.complete(second, Uri.fromFile(audioFile))
        }
    }

    /** Stops the recorder; the recorded whole seconds, or null when nothing was recording. */
    private fun finish(): Int? {
        val mediaRecorder = recorder ?: return null
        recorder = null
        handler.removeCallbacks(timeUp)
        val second = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt().coerceAtMost(maxVoiceDuration)
        val stopped = try {
            mediaRecorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        mediaRecorder.release()
        return if (stopped) second else 0
    }

    fun deleteAudioFile() {
        audioFile?.delete()
        audioFile = null
    }

    companion object {
        private val instance = VoiceRecordManager()

        @JvmStatic
        fun getInstance(): VoiceRecordManager = instance
    }
}
