/*
 * Records a short voice clip, lets the user play it back or discard it, then uploads it and
 * returns the result to the calling screen. Helper methods switch the same set of views between
 * three states: ready to record, recording, and reviewing, where reviewing has a playing sub-state
 * tracked by isPlaying. A listener on the shared recorder writes mDuration and fileUrl, and the
 * click handlers read them later. Playback drives a wave view and a countdown timer through player
 * callbacks, and onPause and onDestroy stop whatever is still running.
 */
package com.ts.bj.module.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.dialog.CustomTransparentDialog
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.LineWaveVoiceView
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.task.utils.TaskCountDownTimer
import com.ts.bj.module.main.util.ProfileVoiceRecordManager
import com.ts.bj.module.main.viewmodel.RecordVoiceViewModel
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import java.io.File
import java.net.URI
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class RecordVoiceActivity : BaseActivity<RecordVoiceViewModel>(),
    EasyPermissions.PermissionCallbacks {
    /**
     * Replaced with a new timer each time playback starts, and cancelled on stop, on completion
     * and in onDestroy. It stays null until the first playback.
     */
    var taskCountDownTimer: TaskCountDownTimer? = null

    override fun initViewModel(): RecordVoiceViewModel {
        return ViewModelProvider(this).get(RecordVoiceViewModel::class.java)
    }

    override fun initView() {

        // The permission request is only started here; the buttons below are wired whether or not
        // it is granted.
        requestPermission()

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.record_voice_title)

        // Switches to the recording layout, gives the recorder the wave view to animate, then
        // starts recording.
        findViewById<AppCompatImageView>(R.id.click_start_record)?.setOnClickListener {
            clickBeginLayout()

            ProfileVoiceRecordManager.getInstance().setVoiceLineView(findViewById<LineWaveVoiceView>(R.id.lin_wave_voice))
            ProfileVoiceRecordManager.getInstance().startRecord(this)
        }
        findViewById<AppCompatImageView>(R.id.click_stop_record)?.setOnClickListener {
            showLoading()

            ProfileVoiceRecordManager.getInstance().stopRecord()

            // The stop button stays disabled until the length check below finishes, so repeated
            // taps cannot start overlapping checks.
            it.isEnabled = false

            lifecycleScope.launch {
                // mDuration is set by the recorder listener's complete callback, and this check
                // reads it after a fixed one-second wait rather than from inside that callback.
                delay(1000)
                loadSuccess()
                TSLog.e(
                    "ProfileVoiceRecordManager",
                    "====complete===duration==${mDuration}===",
                )
                // Clips of 5 to 20 seconds inclusive are kept. For example, 12 moves to the review
                // layout and shows the formatted duration. 3 shows the too-short dialog, returns
                // to the start layout and deletes the file. 21 does the same with the too-long
                // message.
                if (mDuration >= 5 && mDuration <= 20) {
                    prepareUpdateLayout()
                    findViewById<AppCompatTextView>(R.id.tv_play_duration).setText(
                        DateUtils.dateMS(
                            mDuration.toLong()
                        )
                    )
                } else if (mDuration < 5) {
                    val timeToast = getString(R.string.toast_record_voice_time)
                    showRecordTimeDialog(timeToast)
                    clickStartLayout()

                    ProfileVoiceRecordManager.getInstance().deleteAudioFile()
                } else {
                    val timeToast = getString(R.string.toast_record_voice_time20)
                    showRecordTimeDialog(timeToast)
                    clickStartLayout()

                    ProfileVoiceRecordManager.getInstance().deleteAudioFile()

                }
                // Re-enabled on every branch, so the button works again once the start layout is
                // back.
                it.isEnabled = true
            }
        }
        findViewById<AppCompatImageView>(R.id.voice_play)?.setOnClickListener {

            // When isPlaying is true, a tap stops playback and returns to the review layout.
            // Otherwise it switches to the playing layout and plays fileUrl, doing nothing if no
            // recording has completed.
            if (isPlaying) {

                prepareUpdateLayout()

                if (AudioPlayManager.getInstance().isPlaying) {
                    AudioPlayManager.getInstance().stopPlay()
                }

            } else {
                preparePlayLayout()

                fileUrl?.let { uri ->
                    playAudioVoice(uri)
                }
            }
        }
        // Discards the clip: stops any playback, returns to the start layout and deletes the
        // recorded file.
        findViewById<AppCompatImageView>(R.id.voice_repeal)?.setOnClickListener {

            if (AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().stopPlay()
            }

            clickStartLayout()

            ProfileVoiceRecordManager.getInstance().deleteAudioFile()

        }
        findViewById<AppCompatImageView>(R.id.voice_update)?.setOnClickListener {
            // This resets isPlaying and the play icon before uploading, so the review layout stays
            // shown while the upload runs.
            prepareUpdateLayout()
            if (AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().stopPlay()
            }

            // fileUrl goes through java.net.URI into a File, and File(URI) accepts only an
            // absolute file: URI.
            fileUrl?.let {
                viewmodel.uploadVoice(
                    File(
                        URI.create(it.toString())
                    ), {

                        // Inside this success callback, `it` is the upload result, not fileUrl.
                        // Its uri is returned as "voiceUri", and mDuration as "duration", with
                        // RESULT_OK.
                        ProfileVoiceRecordManager.getInstance().deleteAudioFile()

                        val intent = Intent()
                        intent.putExtra("voiceUri", it.uri)
                        intent.putExtra("duration", mDuration)
                        setResult(Activity.RESULT_OK, intent)

                        finish()
                    }, {

                    })
            }


        }

        // Registered on the recorder singleton. start resets mDuration to 0 and complete stores
        // the duration and file URI; cancel, timeout and tooShort are ignored.
        ProfileVoiceRecordManager.getInstance()
            .setVoiceRecordStateListener(object :
                ProfileVoiceRecordManager.VoiceRecordStateListener {
                override fun start() {
                    mDuration = 0
                }

                override fun complete(duration: Int, fileUri: Uri?) {
                    mDuration = duration
                    fileUrl = fileUri
                }

                override fun cancel() {
                }

                override fun timeout(duration: Int, fileUri: Uri?) {
                }

                override fun tooShort() {
                }
            })

        // Cycles through the reference texts and wraps to the first. With three items, taps move
        // pos 0→1→2→0. Nothing happens when references is null.
        findViewById<AppCompatTextView>(R.id.tv_another)?.setOnClickListener {
            references?.let {
                pos++
                if (pos >= it.size) {
                    pos = 0
                }
                findViewById<AppCompatTextView>(R.id.another_tip)?.setText(references?.getOrNull(pos))
            }

        }
    }

    /**
     * True only between preparePlayLayout and the next prepareUpdateLayout; it decides what the
     * play button does.
     */
    private var isPlaying = false

    /**
     * Set only by the recorder's complete callback, and read for playback and upload.
     */
    private var fileUrl: Uri? = null

    override fun layoutId(): Int {
        return R.layout.activity_record_voice
    }

    override fun initData() {
        // The "userBean" extra is cast to UserCenterBean. Without it, references stays null and
        // the hint text is set from null.
        intent.getSerializableExtra("userBean")?.let {
            TSLog.e("RecordVoiceActivity===", it.toString())
            references = (it as UserCenterBean).audio_references
        }

        // Shows the reference text at the current pos, which is 0 on first display.
        findViewById<AppCompatTextView>(R.id.another_tip)?.setText(references?.getOrNull(pos))


    }

    /**
     * Reference texts for the hint view, indexed by pos.
     */
    private var references: List<String>? = null

    private var pos = 0

    /**
     * Start state: only the record button and its tip are visible. Used after a rejected or
     * discarded clip.
     */
    fun clickStartLayout() {
        findViewById<AppCompatImageView>(R.id.click_start_record)?.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_start_tip)?.visibility = View.VISIBLE

        findViewById<LineWaveVoiceView>(R.id.lin_wave_voice)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.click_stop_record)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.voice_play)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.voice_repeal)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.voice_update)?.visibility = View.GONE

        findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_play_duration)?.visibility = View.GONE
    }

    /**
     * Recording state: only the stop button and the live wave view are visible.
     */
    private fun clickBeginLayout() {
        findViewById<AppCompatImageView>(R.id.click_start_record)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_start_tip)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.click_stop_record)?.visibility = View.VISIBLE
        findViewById<LineWaveVoiceView>(R.id.lin_wave_voice)?.visibility = View.VISIBLE


        findViewById<AppCompatImageView>(R.id.voice_play)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.voice_repeal)?.visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.voice_update)?.visibility = View.GONE

        findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_play_duration)?.visibility = View.GONE
    }

    /**
     * Recorded length as reported by the recorder. It is compared against 5 and 20 seconds and
     * also seeds the playback countdown.
     */
    var mDuration = 0

    /**
     * Review state: shows the play icon, discard, upload and the duration text, hides the playback
     * wave, and clears isPlaying.
     */
    fun prepareUpdateLayout() {


        isPlaying = false
        findViewById<AppCompatImageView>(R.id.click_start_record)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_start_tip)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.click_stop_record)?.visibility = View.GONE
        findViewById<LineWaveVoiceView>(R.id.lin_wave_voice)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.voice_play)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.voice_play)?.setImageResource(R.mipmap.main_voice_play)
        findViewById<AppCompatImageView>(R.id.voice_repeal)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.voice_update)?.visibility = View.VISIBLE

        findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_play_duration)?.visibility = View.VISIBLE

    }

    /**
     * Playing state: same controls as review, but with the stop icon and the playback wave shown
     * instead of the duration text. It sets isPlaying.
     */
    private fun preparePlayLayout() {


        isPlaying = true
        findViewById<AppCompatImageView>(R.id.click_start_record)?.visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_start_tip)?.visibility = View.GONE
        findViewById<LineWaveVoiceView>(R.id.lin_wave_voice)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.click_stop_record)?.visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.voice_play)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.voice_play)?.setImageResource(R.mipmap.main_stop_record)
        findViewById<AppCompatImageView>(R.id.voice_repeal)?.visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.voice_update)?.visibility = View.VISIBLE

        findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_play_duration)?.visibility = View.GONE

    }

    override fun initDataObserver() {

    }

    override fun loadFail(loadType: Int) {

    }

    /**
     * With this annotation, EasyPermissions calls the method again once request code 102 is
     * granted. Each permission's current status is logged, and a request is made only for those
     * not yet held.
     */
    @AfterPermissionGranted(102)
    private fun requestPermission() {
        val perms = arrayOf(
            Manifest.permission.RECORD_AUDIO,
        )

        for (per in perms) {
            TSLog.e("$per  = ${ContextCompat.checkSelfPermission(this, per)}")
        }

        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.need_permission),
                102,
                *perms
            )
        }
    }


    /**
     * Stops playback when the screen leaves the foreground; the player's onStop callback then
     * stops the wave view and the timer, and the review layout is restored.
     */
    override fun onPause() {
        super.onPause()

        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
        if (isPlaying) {
            prepareUpdateLayout()
        }
    }

    /**
     * Hands results to EasyPermissions, which dispatches to onPermissionsGranted or
     * onPermissionsDenied and to the method annotated for code 102.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    /**
     * A denial only shows a toast; the screen stays open.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        ToastUtils.show(
            getString(R.string.no_permission_tip)
        )
    }

    /**
     * Stops the recorder, the player, both wave animations and the countdown timer.
     */
    override fun onDestroy() {
        super.onDestroy()
        ProfileVoiceRecordManager.getInstance().stopRecord()
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }

        findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.stopRecord()
        findViewById<LineWaveVoiceView>(R.id.lin_wave_voice)?.stopRecord()

        taskCountDownTimer?.cancel()
    }

    /**
     * Shows a transparent dialog with the given text for three seconds.
     */
    fun showRecordTimeDialog(text: String) {
        val customTransparentDialog =

            object : CustomTransparentDialog(mContext) {
                override fun layoutId(): Int {
                    return R.layout.toast_record_voice;
                }

                override fun convert(holder: Holder): Boolean {
                    val toast_text = holder.getView<AppCompatTextView>(R.id.toast_text)
                    toast_text.text = text

                    return false
                }
            }
        customTransparentDialog.show()

        // Dismisses after 3000 ms if the dialog is still showing. The coroutine runs in
        // lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            delay(3000)
            if (customTransparentDialog.isShowing) {
                customTransparentDialog.dismiss()
            }
        }

    }

    override fun getLoadTarget(): Any {
        return this
    }

    /**
     * Starts playback of the recorded URI. The callbacks below animate lin_wave_play and count
     * down the clip length on it.
     */
    private fun playAudioVoice(uri: Uri) {
        AudioPlayManager.getInstance()
            .startPlay(mContext, uri, false, object : IAudioPlayListener {
                override fun onStart(uri: Uri?) {
                    findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.setAutoSkip(true)
                    findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.startRecord()

                    TSLog.e("AudioPlayManager==", "onStart=====${mDuration}")

                    // Count down the recorded duration while playing
                    taskCountDownTimer = TaskCountDownTimer("", mDuration * 1000L).apply {
                        setListener(object : TaskCountDownTimer.TaskCountDownTimerListener {
                            override fun onTick(millisUntilFinished: Long, id: String, tag: String) {
                                findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.setText(
                                    DateUtils.dateMS(millisUntilFinished)
                                )
                            }

                            override fun onFinish(id: String, tag: String) {
                                findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.stopRecord()
                            }

                        })
                    }
                    taskCountDownTimer?.start()


                }

                // Stops only the wave and the timer. Handlers that call stopPlay set the layout
                // themselves.
                override fun onStop(uri: Uri?) {
                    findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.stopRecord()

                    TSLog.e("AudioPlayManager==", "onStop===")

                    taskCountDownTimer?.cancel()

                }

                // Natural end of playback also returns to the review layout, which resets the play
                // icon and isPlaying.
                override fun onComplete(uri: Uri?) {
                    findViewById<LineWaveVoiceView>(R.id.lin_wave_play)?.stopRecord()

                    TSLog.e("AudioPlayManager==", "onComplete===")

                    taskCountDownTimer?.cancel()
                    prepareUpdateLayout()

                }


            })
    }
}
