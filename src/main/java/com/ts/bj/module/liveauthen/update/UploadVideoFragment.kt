/*
 * Lets the user pick a short gallery video, preview it on a looping player, upload it to S3
 * through the shared AmazonS3Manager singleton and report the resulting URL to the view model. The
 * next and retake buttons open UpVideoTipDialog, which is built with this fragment as its click
 * listener. Its btn_up_next_video click reaches onClick, which launches the picker.
 * onActivityResult stores the chosen file in path and swaps the layout to its post-selection
 * state. The upload button reads path, installs a listener on the singleton and starts the upload,
 * and onDestroy cancels the upload and detaches that listener.
 */
package com.ts.bj.module.liveauthen.update

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.dialog.UpVideoTipDialog
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.ts.lib.amazon.s3.AmazonS3Manager
import com.ts.lib.amazon.s3.UploadListener
import io.rong.imlib.MD5
import java.io.File
import xyz.doikki.videoplayer.player.VideoView

/**
 * Implements View.OnClickListener so that clicks on the dialog's buttons are routed back to
 * onClick.
 */
class UploadVideoFragment : BaseFragment<LiveAucthenViewModel>(), View.OnClickListener  {
    private var mUploadBtn: AppCompatTextView? = null // 上传按钮
    private var mBottomTipTv: AppCompatTextView? = null // 底部提示文字
    private var mNextBtn: AppCompatTextView? = null // 下一步
    private var mReTakeBtn: AppCompatTextView? = null // 重新录制
    private var mPlayBtn: AppCompatImageView? = null // 播放按钮
    private var mNoSelecteVideoLayout: ViewGroup? = null // 没有选中之前的布局
    private var mPlayerVideoView: VideoView? = null  // 播放器

    /**
     * One dialog instance is shared by the next and retake buttons.
     */
    var dialog: UpVideoTipDialog? = null
    /**
     * Stays empty until a video is picked, so File("") is not a file and an early tap on upload
     * only re-enables the button.
     */
    var path = ""

    override fun layoutId(): Int {
        return R.layout.fragment_upload_video
    }

    /**
     * When attached, the activity-scoped model is used, so verification state is shared at
     * activity scope rather than held per fragment.
     */
    override fun initViewModel(): LiveAucthenViewModel {
        if (activity != null) {
            return ViewModelProvider(requireActivity())[LiveAucthenViewModel::class.java]
        } else {
            return ViewModelProvider(/* owner = */ this)[LiveAucthenViewModel::class.java]
        }
    }

    override fun initArguments() {}

    override fun initData() {
        // Prepares the S3 singleton before any upload can start.
        AmazonS3Manager.instances.preInit(requireContext().applicationContext)
        mBottomTipTv?.let {
            // Prepends an HTML asterisk in the given font color to the localized tip.
            val bottomTip = String.format("<font color=\"#E02020\">*</font>")
            it.text = StringUtils.getHtmlText(bottomTip + getString(R.string.authen_video_bottom_tip))
        }
    }

    override fun initView(view: View) {
        mUploadBtn =  view.findViewById(R.id.btn_up_video)
        mBottomTipTv =  view.findViewById(R.id.tv_video_bottom_tip)
        mNextBtn = view.findViewById(R.id.btn_next_video)
        mReTakeBtn =  view.findViewById(R.id.tv_retake_video)
        mPlayBtn =  view.findViewById(R.id.iv_video_play)
        mNoSelecteVideoLayout = view.findViewById(R.id.select_video_before)
        mPlayerVideoView =  view.findViewById(R.id.player)

        // 录制
        dialog = UpVideoTipDialog(requireContext(), this)
        mNextBtn?.setOnClickListener {
            dialog?.show()
        }
        mReTakeBtn?.setOnClickListener {
            dialog?.show()
        }
        mUploadBtn?.setOnClickListener {
            // Disabled so repeated taps cannot start parallel uploads. It is enabled again on a
            // missing file, onFailed, onError or a false verification result, but not in
            // onComplete.
            mUploadBtn?.isEnabled = false
            val file = File(path)
            TSLog.e("btn_up_video","======file=="+file.isFile+"===exists=="+file.exists()+"=====path="+path)
            if (file.isFile && file.exists()) {
                // Remote time is in seconds and is multiplied by 1000 to milliseconds before
                // formatting; the date is passed to initKey together with the object name.
                val date = DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime() * 1000)
                // The object name is the MD5 of the current millis plus the file name, with the
                // original extension appended. For example, clip.mp4 gives "<hash>.mp4", and a
                // path with no dot gives "<hash>.".
                val md5FromString = MD5.encrypt(System.currentTimeMillis().toString()+file.name)
                val key = AmazonS3Manager.instances.initKey(date, "$md5FromString."+path.substringAfterLast(".",""))
                TSLog.e("s3 key = $key")
                // The singleton holds a single listener, so each tap replaces the previous one.
                AmazonS3Manager.instances.uploadListener = object : UploadListener {
                    override fun onProgress(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                        // Integer division truncates, so 512 of 2048 bytes gives "25%" and 1000 of
                        // 3000 gives "33%".
                        val progress = ((bytesCurrent * 100 / bytesTotal).toString() + "%")
                        mUploadBtn?.let {
                            it.text = String.format(getString(R.string.upload_video_progress),progress)
                        }
                    }

                    override fun onFailed() {
                        mUploadBtn?.isEnabled = true
                        mUploadBtn?.let {
                            it.text = getString(R.string.upload_video)
                        }
                    }

                    // The button stays disabled here. Only a false result from
                    // updateVerificationResultData turns it back on.
                    override fun onComplete(url: String) {
                        //上报服务器
                        viewmodel?.setVideo(url)
                        // Only the video field is sent; every other verification field is passed
                        // as null.
                        viewmodel?.updateVerificationInfo(photos = null, video = url, languages = null, occupation = null, education = null, height = null)

                    }

                    override fun onError(id: Int, ex: Exception) {
                        mUploadBtn?.isEnabled = true
                        mUploadBtn?.let {
                            it.text = getString(R.string.upload_video)
                        }
                    }

                }
                AmazonS3Manager.instances.uploadFile(key, file)
            } else {
                mUploadBtn?.isEnabled = true
            }
        }
        // 播放
        mPlayerVideoView?.setOnClickListener {
            // A visible play icon means the player is paused, so a tap resumes and hides it;
            // otherwise a tap pauses and shows it.
            if (mPlayBtn != null && mPlayBtn?.visibility == View.VISIBLE) {
                mPlayBtn?.visibility = View.INVISIBLE
                mPlayerVideoView?.resume()
            } else {
                mPlayBtn?.visibility = View.VISIBLE
                mPlayerVideoView?.pause()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the fragment leaves the foreground.
        mPlayerVideoView?.pause()
        if (mPlayerVideoView?.visibility == View.VISIBLE) mPlayBtn?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Cancels any running upload and drops the listener, so later callbacks do not reach this
        // fragment's views.
        AmazonS3Manager.instances.cancel()
        AmazonS3Manager.instances.uploadListener = null
        mPlayerVideoView?.release()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 97 matches the request code passed to forResult in onClick.
        if (resultCode == Activity.RESULT_OK && requestCode == 97) {
            val selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
            if (!selectList.isEmpty()) {
                // Logs the selected item's path.
                TSLog.e("PictureSelector==", "isCompressed==" + selectList[0].path)
                // A fresh selection resets the button to its enabled upload label, even after a
                // prior upload disabled it.
                mUploadBtn?.isEnabled = true
                mUploadBtn?.setText(R.string.upload_video)
                selectAfter()
                // Releases the previous source before the new url is set.
                mPlayerVideoView?.release()
                // realPath is preferred; path is used only when realPath is null. Both path and
                // the player receive the same value.
                if (selectList[0].realPath != null) {
                    path = selectList[0].realPath
                    mPlayerVideoView?.setUrl(selectList[0].realPath)
                } else {
                    path = selectList[0].path
                    mPlayerVideoView?.setUrl(selectList[0].path)
                }
                mPlayerVideoView?.setLooping(true)
                // start followed by pause leaves the player paused on the new source.
                mPlayerVideoView?.start()
                mPlayerVideoView?.pause()
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the dialog's btn_up_next_video is handled. Any upload in progress is cancelled
        // before the picker opens.
        if(v!!.id == R.id.btn_up_next_video){
            AmazonS3Manager.instances.cancel()
            mPlayerVideoView?.pause()

            // Video-only gallery limited to clips of 10 to 15 seconds, in selection mode 1, with
            // the result returned under code 97.
            PictureSelector.create(this@UploadVideoFragment)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_white_style)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .selectionMode(1)
                .forResult(97)
        }

    }

    // 选择之后
    private fun selectAfter() {
        // Post-selection state: the player, retake and upload buttons are shown, and the next
        // button is removed from layout.
        mPlayerVideoView?.visibility = (View.VISIBLE)
        mReTakeBtn?.visibility = (View.VISIBLE)
        mNoSelecteVideoLayout?.visibility = (View.INVISIBLE)
        mPlayBtn?.visibility = (View.VISIBLE)
        mUploadBtn?.visibility = (View.VISIBLE)
        mNextBtn?.visibility = (View.GONE)
    }

    // 选择之前
    private fun selectBefore() {
        // Pre-selection state: the placeholder layout and next button are shown, while the player
        // and upload button are hidden.
        mPlayerVideoView?.visibility = (View.INVISIBLE)
        mReTakeBtn?.visibility = (View.GONE)
        mNoSelecteVideoLayout?.visibility = (View.VISIBLE)
        mPlayBtn?.visibility = (View.INVISIBLE)
        mUploadBtn?.visibility = (View.INVISIBLE)
        mNextBtn?.visibility = (View.VISIBLE)
    }

    override fun loadFail(flag: Int) {}
    override fun initDataObserver() {
        // A false result is treated as a failed report, and the upload button is restored so the
        // user can retry.
        viewmodel?.updateVerificationResultData?.observe(viewLifecycleOwner, Observer {
            if(!it){
                mUploadBtn?.isEnabled = true
                mUploadBtn?.text = (getString(R.string.upload_video))
            }
        })
        // An existing server video is shown playing on loop with the next button visible. The
        // upload button's visibility is left unchanged here.
        viewmodel?.myVerificationVideoData?.observe(viewLifecycleOwner, Observer {
            mPlayerVideoView?.visibility = (View.VISIBLE)
            mNoSelecteVideoLayout?.visibility = (View.INVISIBLE)
            mPlayBtn?.visibility = (View.INVISIBLE)
            mNextBtn?.visibility = (View.VISIBLE)
            mPlayerVideoView?.release()
            mPlayerVideoView?.setUrl(it)
            mPlayerVideoView?.setLooping(true)
            mPlayerVideoView?.start()
        })
    }
}
