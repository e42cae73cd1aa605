/*
 * Records a voice clip while a button is held, lets the user play it back, then uploads it and
 * either submits it through the view model or hands the uploaded uri to a listener. Touch events
 * on the hold button drive the shared VoiceRecordManager instance. Its state callbacks swap which
 * view groups are visible and, on completion, store the file uri and duration in fields. Save and
 * playback read those fields, so both do nothing until a recording has completed. In mode "0" the
 * result arrives through addDataLiveData; otherwise the listener receives it and the fragment
 * backs out.
 */
package com.jalrivio.module.greet.addvoice

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.module.greet.R
import com.jalrivio.module.greet.VoiceRecordManager
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.utils.PermissionCheckUtil
import java.io.File
import java.net.URI

class AddVoiceFragment : BaseFragment<AddVoiceViewModel?>() {

    /**
     * Checked in initView for "1" to adjust the header, and again on save: "0" submits through the
     * view model, and any other value goes to the listener.
     */
    var currentType = "0"
    /**
     * Set together with voiceDuration in complete() and cleared together on each new touch-down,
     * so a non-null uri always has a matching duration.
     */
    var voiceFileUri: Uri? = null
    var voiceDuration: Int? = null
    var bottomContent: ConstraintLayout? = null
    var recordingBgView: View? = null
    var groupNormal: Group? = null
    var groupRecording: Group? = null
    var groupFinish: Group? = null
    var recordBtn: ImageView? = null
    var recordBtnTip: TextView? = null
    var recordTitleTv: TextView? = null
    var recordTipTv: TextView? = null
    var voiceTimeTv: TextView? =null
    var voiceIcon: ImageView? =null
    /**
     * Receives the duration and uploaded uri when currentType is not "0"; if it was never set,
     * save in that mode only goes back.
     */
    private var listener: VoiceComment?=null

    fun setListener(lis: VoiceComment) {
        listener = lis
    }

    override fun layoutId(): Int {
        return R.layout.fragment_greet_voice
    }

    override fun initViewModel(): AddVoiceViewModel {
        return ViewModelProvider(this).get(AddVoiceViewModel::class.java)
    }

    override fun initArguments() {

    }

    override fun initView(view: View) {
        view.findViewById<View?>(R.id.fragment_content)?.setOnClickListener {
            activity?.onBackPressed()
        }

        // Deletes the recorded file before leaving, so a cancelled clip is not kept on disk.
        view.findViewById<View?>(R.id.btn_cancel)?.setOnClickListener {
            VoiceRecordManager.getInstance().deleteAudioFile()
            activity?.onBackPressed()
        }

        view.findViewById<View?>(R.id.btn_save)?.setOnClickListener {
            if (voiceFileUri == null)return@setOnClickListener
            // URI.create needs the uri's string form to be a file URI for File to accept it. The
            // success callback forwards its uri field, and failures are ignored. The duration goes
            // out as text: complete(7, uri) gives "7".
            viewmodel?.uploadVoice(File(URI.create(voiceFileUri.toString())),{
                if (currentType == "0"){
                    viewmodel?.dataAdd(voiceDuration.toString(),it.uri)
                }else{
                    listener?.addVoiceUrl(voiceDuration.toString(),it.uri)
                    activity?.onBackPressed()
                }
            },{})
        }

        voiceIcon = view.findViewById(R.id.voice_icon)
        voiceIcon?.setOnClickListener {
            // A fresh drawable is loaded on every playback start and started after it is attached.
            // Stop and complete both restore the static icon.
            if (voiceFileUri!= null){
                AudioPlayManager.getInstance().startPlay(context, voiceFileUri, true, object : io.rong.imkit.manager.IAudioPlayListener {
                    override fun onStart(uri: Uri?) {
                        val chatroomVoiceAnim: AnimationDrawable = context?.resources?.getDrawable(R.drawable.greet_voice_add) as AnimationDrawable // 语音效果
                        voiceIcon?.setImageDrawable(chatroomVoiceAnim)
                        chatroomVoiceAnim.start()
                    }
                    override fun onStop(uri: Uri?) {
                        voiceIcon?.setImageResource(R.mipmap.greet_ic_voice_normal)
                    }
                    override fun onComplete(uri: Uri?) {
                        voiceIcon?.setImageResource(R.mipmap.greet_ic_voice_normal)
                    }
                })
            }

        }

        bottomContent = view.findViewById(R.id.content_bg)
        recordingBgView = view.findViewById(R.id.recording_bg)
        groupNormal = view.findViewById(R.id.group_normal)
        groupRecording = view.findViewById(R.id.group_record)
        groupFinish = view.findViewById(R.id.group_finish)
        recordBtn = view.findViewById(R.id.btn_hold_image)
        recordBtnTip = view.findViewById(R.id.btn_hold_text)
        recordTitleTv = view.findViewById(R.id.voice_title)
        voiceTimeTv = view.findViewById(R.id.voice_time)
        recordTipTv = view.findViewById(R.id.voice_tip)

        // The maximum duration is set on the shared instance returned by getInstance(), not on
        // this fragment.
        if (currentType == "1"){
            recordTitleTv?.text = "添加语音评论"
            recordTipTv?.visibility = View.INVISIBLE
            VoiceRecordManager.getInstance().setMaxVoiceDuration(1200)
        }

        // Captured by the touch listener below and reset on every touch-down.
        var recordTouchY = 0f
        var recordUpDirection = false
        val onTouchListener: View.OnTouchListener = object:  View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val scale : Float = v.context.resources.displayMetrics.density
                val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                // Without the permission, a press only requests it and consumes the event, so no
                // recording starts until the user presses again.
                if (!PermissionCheckUtil.checkPermissions(v.context, permissions) && event.action == MotionEvent.ACTION_DOWN) {
                    PermissionCheckUtil.requestPermissions(this@AddVoiceFragment, permissions, 100)
                    return true
                }
                when {
                    // Stops any playback and clears the previous result first, so save stays
                    // inactive until the new recording completes.
                    event.action == MotionEvent.ACTION_DOWN -> {
                        if (AudioPlayManager.getInstance().isPlaying){
                            AudioPlayManager.getInstance().stopPlay()
                        }
                        voiceFileUri = null
                        voiceDuration = null
                        VoiceRecordManager.getInstance().startRecord( v.rootView)
                        recordTouchY = event.y
                        recordUpDirection = false
                    }
                    event.action == MotionEvent.ACTION_MOVE -> {
                    }
                    // Only stops the recorder; every visual change happens in the state listener
                    // callbacks registered below.
                    event.action == MotionEvent.ACTION_UP ||
                            event.action == MotionEvent.ACTION_CANCEL -> {
                        VoiceRecordManager.getInstance().stopRecord()
                    }
                }
                // Returning true for every action keeps this view receiving the rest of the
                // gesture; returning false on ACTION_DOWN would mean no ACTION_UP ever arrives to
                // stop recording.
                return true
            }
        }
        VoiceRecordManager.getInstance().setVoiceRecordStateListener(object : VoiceRecordManager.VoiceRecordStateListener{
            // Hides all groups and the title and shows the full recording background over a
            // transparent bottom panel.
            override fun start() {
                groupNormal?.visibility = View.GONE
                groupFinish?.visibility = View.GONE
                groupRecording?.visibility = View.GONE
                recordTitleTv?.visibility = View.GONE
                recordBtn?.setImageResource(R.mipmap.greet_btn_voice_record)
                recordingBgView?.visibility = View.VISIBLE
                bottomContent?.setBackgroundResource(R.color.picture_color_transparent)
            }

            // Shows the finish group and hides the hold button, so a new recording cannot be
            // started from here. For second = 5 the label reads "5s". The uri and duration stored
            // here feed both playback and save.
            override fun complete(second: Int, fileUri: Uri?) {
                groupNormal?.visibility = View.GONE
                groupFinish?.visibility = View.VISIBLE
                groupRecording?.visibility = View.GONE
                recordTitleTv?.visibility = View.VISIBLE
                recordBtn?.visibility = View.GONE
                voiceTimeTv?.text = "${second}s"
                recordingBgView?.visibility = View.GONE
                bottomContent?.setBackgroundResource(R.drawable.bg_greet_voice)
                recordBtn?.setImageResource(R.mipmap.greet_btn_voice)

                voiceFileUri = fileUri
                voiceDuration = second
            }

            // Restores the same idle layout as cancel(). The earlier result was already cleared on
            // touch-down, so save stays inactive.
            override fun tooShort() {
                groupNormal?.visibility = View.VISIBLE
                groupFinish?.visibility = View.GONE
                groupRecording?.visibility = View.GONE
                recordTitleTv?.visibility = View.VISIBLE
                recordBtn?.visibility = View.VISIBLE
                recordBtn?.setImageResource(R.mipmap.greet_btn_voice)
                recordingBgView?.visibility = View.GONE
                bottomContent?.setBackgroundResource(R.drawable.bg_greet_voice)
            }

            override fun timeout(second: Int, fileUri: Uri?) {
            }

            override fun cancel() {
                groupNormal?.visibility = View.VISIBLE
                groupFinish?.visibility = View.GONE
                groupRecording?.visibility = View.GONE
                recordTitleTv?.visibility = View.VISIBLE
                recordBtn?.visibility = View.VISIBLE
                recordBtn?.setImageResource(R.mipmap.greet_btn_voice)
                recordingBgView?.visibility = View.GONE
                bottomContent?.setBackgroundResource(R.drawable.bg_greet_voice)
            }
        })
        // Attached only after the state listener is registered, so the first recording's callbacks
        // reach this fragment.
        view.findViewById<View?>(R.id.btn_hold_image)?.setOnTouchListener(onTouchListener)
    }

    override fun getLoadTarget(): Any? {
        return view?.findViewById<View>(R.id.loading_layout)
    }

    override fun loadFail(loadTag: Int) {

    }

    override fun initData() {

    }

    override fun initDataObserver() {
        // Fires after dataAdd in mode "0": it shows the server message if there is one, deletes
        // the local file, posts true under "liveDataBusHiAddSuccess" and finishes the whole
        // activity.
        viewmodel?.addDataLiveData?.observe(this, { arrayListApiResponse ->
            arrayListApiResponse.msg?.let { showToast(it) }
            VoiceRecordManager.getInstance().deleteAudioFile()
            SingleEventLiveDataBus.get().with("liveDataBusHiAddSuccess").postValue(true)
            activity?.finish()
        })
    }

    /**
     * Implemented by the host in modes other than "0"; the duration arrives as whole seconds in
     * text form.
     */
    interface VoiceComment{
        fun addVoiceUrl(duration:String, voiceUrl:String)
    }
}
