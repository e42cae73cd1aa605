/*
 * Lets the user pick a 10 to 15 second video from the gallery, preview it in a looping player,
 * upload it to S3 and then submit the returned URL as an authentication step. A tip dialog gets
 * this fragment as its click listener, and onClick opens the picker with request code 97.
 * onActivityResult reads that result, stores the file location in path and shows the player. The
 * upload button reads path, uploads under a date-and-hash key, and on completion passes the URL to
 * the host's view model before opening the result screen. The S3 manager is a shared instance, so
 * its listener and uploads are set here and cancelled or cleared on destroy.
 */
package com.ts.bj.module.liveauthen.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.ts.bj.libcommon.bean.authentication.AuthenCommitBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveAucthenActivity
import com.ts.bj.module.liveauthen.activity.LiveCheckResultActivity
import com.ts.bj.module.liveauthen.dialog.UpVideoTipDialog
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.ts.lib.amazon.s3.AmazonS3Manager
import com.ts.lib.amazon.s3.UploadListener
import io.rong.imlib.MD5
import java.io.File
import xyz.doikki.videoplayer.player.VideoView

class SelectVideoFragment: Fragment(), View.OnClickListener {
    lateinit var mActivity: LiveAucthenActivity
    lateinit var mContext: Context

    /**
     * Empty until a video is chosen, and File("") is not a file, so an upload tap before selection
     * only re-enables the button.
     */
    var path = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a LiveAucthenActivity or this cast throws; the fragment later reads its
        // viewmodel and authenBean and finishes it.
        mActivity = context as LiveAucthenActivity
        mContext = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_select_video, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before initData, so dialog is still null when the listeners are set; the
        // lambdas read it only at click time, after initData has created it.
        initView(view)

        initData()
    }

    var dialog: UpVideoTipDialog? = null
    private fun initData() {
         // The dialog receives this fragment as its View.OnClickListener, which is how a click on
         // btn_up_next_video reaches onClick.
         dialog = UpVideoTipDialog(mContext, this)

        AmazonS3Manager.getInstances().preInit(mContext.applicationContext)

        val view = requireView().findViewById<AppCompatTextView>(R.id.tv_video_bottom_tip)

        view?.apply {
            // A red asterisk is put in front of the localized tip text and rendered as HTML.
            val html = String.format(
                "<font color=\"#E02020\">*</font>"
            )
            text = StringUtils.getHtmlText( html+ getString(R.string.authen_video_bottom_tip))
        }
    }


    fun initView(view: View){
        val res = view.findViewById<AppCompatTextView>(R.id.btn_up_video)

        requireView().findViewById<AppCompatTextView>(R.id.btn_next_video)?.setOnClickListener {
            dialog?.show()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_retake_video)?.setOnClickListener {
            dialog?.show()
        }

        // The button is disabled for the whole upload. Every failure path turns it back on: a
        // missing file, onFailed, onError, or a rejected step submission.
        res.setOnClickListener {
            res.isEnabled = false
            val f = File(path)
            TSLog.e("btn_up_video","======file==${f.isFile}===exists==${f.exists()}=====path="+path)
            if(f.isFile && f.exists()){
                // getRemoteTime is multiplied by 1000, which turns its value into the milliseconds
                // the date formatter is given.
                val date = DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime()*1000)
                // The object name is the MD5 of the current millis plus the file name, followed by
                // the extension. For "/x/clip.mp4" this is hash + ".mp4". For a path without a
                // dot, substringAfterLast returns "", so the name ends in ".".
                val key = AmazonS3Manager.getInstances().initKey(
                    date, MD5.encrypt(System.currentTimeMillis().toString()+f.name)+"."+path.substringAfterLast(".", ""))

                TSLog.e("s3 key = $key")
                AmazonS3Manager.getInstances().setUploadListener(object : UploadListener {
                    override fun onProgress(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                        // Integer arithmetic gives whole percentages. For example, 512 of 2048
                        // bytes gives 512*100/2048 = 25, shown as "25%".
                        res.text = String.format(getString(R.string.upload_video_progress),"${bytesCurrent * 100 / bytesTotal}%")
                    }

                    override fun onFailed() {
                        res.isEnabled = true
                        res.text = getString(R.string.upload_video)

                    }

                    // The URL is stored on the view model first, then sent in a commit bean whose
                    // only set fields are the URL and "7". The success lambda runs only if that
                    // step update is accepted.
                    override fun onComplete(url: String) {
                        mActivity.viewmodel.setVideo(url)
                        val bean = AuthenCommitBean(
                            agent_id = 0, height = 0, video = url, step = "7"
                        )
                        (mActivity.viewmodel as LiveAucthenViewModel).upDateAucthenSetp(bean, {
                            // On success the player is released and "show_authention" is posted.
                            // The cached user detail gets verification "3", and the result screen
                            // opens with check "3" before the host activity finishes.
                            mActivity.authenBean?.video = url
                            requireView().findViewById<VideoView>(R.id.player)?.release()
                            LiveDataBus.get().with("show_authention").postValue(true)

                            AccountManager.getInstances().userCenterBean()?.user_detail?.apply {
                                verification = "3"
                            }

                            val int = Intent(mActivity, LiveCheckResultActivity::class.java)
                            int.putExtra("check", "3")
                            startActivity(int)
                            mActivity.supportFinishAfterTransition()
                        },{
                            // A rejected submission puts the button back to its upload label so
                            // the same file can be sent again.
                            res.isEnabled = true
                            res.text = getString(R.string.upload_video)
                        })
                    }

                    override fun onError(id: Int, ex: Exception) {
                        res.isEnabled = true
                        res.text = getString(R.string.upload_video)
                    }

                })
                // The listener is registered before uploadFile, so progress and completion from
                // this upload reach this button.
                AmazonS3Manager.getInstances().uploadFile(key, f)
            }else{
                res.isEnabled = true
            }
        }

        requireView().findViewById<VideoView>(R.id.player)?.setOnClickListener {
            // The play icon works as the state flag: when it is visible the clip is paused, so a
            // tap hides it and resumes, and otherwise it shows it and pauses.
            if(requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility == View.VISIBLE){
                requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.INVISIBLE
                requireView().findViewById<VideoView>(R.id.player)?.resume()
            }else{
                requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.VISIBLE
                requireView().findViewById<VideoView>(R.id.player)?.pause()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoView>(R.id.player)?.pause()
        if (requireView().findViewById<VideoView>(R.id.player)?.visibility == View.VISIBLE) {
            requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        // Cancelling and then clearing the listener means a running upload can no longer call back
        // into this fragment's views after it is gone.
        AmazonS3Manager.getInstances().cancel()
        AmazonS3Manager.getInstances().setUploadListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        requireView().findViewById<VideoView>(R.id.player)?.release()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // 97 is the request code passed to forResult in onClick, so only picker results are
            // handled here.
            if(requestCode== 97){
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)

                // The upload button is reset before the list is checked, so even an empty result
                // leaves it enabled with its default label.
                requireView().findViewById<AppCompatTextView>(R.id.btn_up_video)?.isEnabled = true
                requireView().findViewById<AppCompatTextView>(R.id.btn_up_video)?.setText(R.string.upload_video)

                if(selectList !=null && selectList.isNotEmpty()){
                    TSLog.e("PictureSelector==","isCompressed=="+selectList[0].path)
                    selectAfter()

                    requireView().findViewById<VideoView>(R.id.player)?.release()
                    // realPath is preferred when present and path is used otherwise. The same
                    // string goes to both path and the player so that the upload sends the file
                    // being previewed.
                    if(selectList[0].realPath !=null){
                        path = selectList[0].realPath
                        requireView().findViewById<VideoView>(R.id.player)?.setUrl(selectList[0].realPath)
                    }else{
                        path = selectList[0].path
                        requireView().findViewById<VideoView>(R.id.player)?.setUrl(selectList[0].path)
                    }
                    // start followed at once by pause leaves the new clip loaded in the looping
                    // player without playing it.
                    requireView().findViewById<VideoView>(R.id.player)?.setLooping(true)
                    requireView().findViewById<VideoView>(R.id.player)?.start()
                    requireView().findViewById<VideoView>(R.id.player)?.pause()
                }
            }
        }
    }

    override fun onClick(v: View) {
    // Only the btn_up_next_video id is handled. Any pending upload is cancelled and the preview
    // paused before the picker opens.
    if (v.id == R.id.btn_up_next_video) {
            AmazonS3Manager.getInstances().cancel()
            requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.VISIBLE
            requireView().findViewById<VideoView>(R.id.player)?.pause()
            // The picker is limited to a single video between 10 and 15 seconds, and its result
            // comes back to onActivityResult under code 97.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_white_style)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(97)
            // The layout goes back to the pre-selection state right after the picker launches. If
            // the picker is cancelled, no result is handled, so it stays that way while path keeps
            // any earlier value.
            selectBefore()
        }
    }

    /**
     * 选择视频后
     */
    private fun selectAfter(){
        // Shows the player, the retake link and the upload button, and hides the placeholder and
        // the next button. The play icon is shown, since a new selection starts paused.
        requireView().findViewById<VideoView>(R.id.player)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_retake_video)?.visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.select_video_before)?.visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.btn_up_video)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_video)?.visibility = View.GONE
    }

    /**
     * 未选择视频前
     */
    private fun selectBefore(){
        // The exact reverse of selectAfter: the placeholder and the next button are shown, and the
        // player, retake link and upload button are hidden.
        requireView().findViewById<VideoView>(R.id.player)?.visibility = View.INVISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_retake_video)?.visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.select_video_before)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.iv_video_play)?.visibility = View.INVISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.btn_up_video)?.visibility = View.INVISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.btn_next_video)?.visibility = View.VISIBLE
    }
}
