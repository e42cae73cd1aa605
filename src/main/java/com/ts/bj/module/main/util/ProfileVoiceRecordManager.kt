/*
 * Records the profile voice introduction of RecordVoiceActivity with the device's MediaRecorder
 * into the app's cache folder, and animates the given wave view while it records. One shared
 * instance; its listener hears start, complete (seconds and file uri), tooShort (under a second,
 * file dropped) and cancel (the recorder could not start). The screen judges the length itself.
 */
package com.ts.bj.module.main.util

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.SystemClock
import com.ts.bj.libcommon.view.LineWaveVoiceView
import java.io.File

class ProfileVoiceRecordManager private constructor() {

    interface VoiceRecordStateListener {
        fun start()
        fun complete(duration: Int, fileUri: Uri?)
        fun cancel()
        fun timeout(duration: Int, fileUri: Uri?)
        fun tooShort()
    }

    private var listener: VoiceRecordStateListener? = null
    private var voiceLineView: LineWaveVoiceView? = null
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startTime = 0L

    fun setVoiceRecordStateListener(listener: VoiceRecordStateListener?) {
        this.listener = listener
    }

    fun setVoiceLineView(view: LineWaveVoiceView?) {
        voiceLineView = view
    }

    fun startRecord(context: Context) {
        if (recorder != null) return
        deleteAudioFile()
        val file = File(context.cacheDir, "profile_voice_" + System.currentTimeMillis() + ".aac")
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
        voiceLineView?.startRecord()
        listener?.start()
    }

    fun stopRecord() {
        val mediaRecorder = recorder ?: return
        recorder = null
        voiceLineView?.stopRecord()
        val second = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        val stopped = try {
            mediaRecorder.stop()
            true
        } catch (e: RuntimeException) {
            false
        }
        mediaRecorder.release()
        if (!stopped || second < 1) {
            deleteAudioFile()
            listener?.tooShort()
        } else {
            listener?.complete(second, Uri.fromFile(audioFile))
        }
    }

    fun deleteAudioFile() {
        audioFile?.delete()
        audioFile = null
    }

    companion object {
        private val instance = ProfileVoiceRecordManager()

        @JvmStatic
        fun getInstance(): ProfileVoiceRecordManager = instance
    }
}
