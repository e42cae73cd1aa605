/*
 * Builds the screen where a user writes a reply comment on one chat message, with text, recorded
 * voice clips and gallery images. The message comes in through the intent, and initData shows it
 * as an image, a playable voice clip or plain text. Two grids hold the attachments, and each keeps
 * a trailing empty item that acts as the add slot. On submit, voice entries are joined into comma
 * lists. Images are uploaded one by one through the shared AmazonS3Manager, and the last upload
 * callback sends the comment through the view model. The view model's sendComment result returns
 * the updated bean to the caller and closes the screen.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.greet.addvoice.AddVoiceFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.alroto.ozo.module.main.adapter.CommentImageAdapter
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.CommentVoiceItemBean
import com.ts.bj.libcommon.bean.user.OzoUserChatListBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.BitmapPictureActivity
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.CommentVoiceAdapter
import com.ts.bj.module.main.viewmodel.AddCommentViewModel
import com.ts.lib.amazon.s3.AmazonS3Manager
import com.ts.lib.amazon.s3.UploadListener
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imlib.MD5
import java.io.File
import java.io.Serializable

class AddCommentActivity : BaseActivity<AddCommentViewModel>() {
    /**
     * The comment text field, capped at 800 characters in initView; its text is read on submit.
     */
    var etComment: AppCompatEditText? = null
    var fromUid: String? = null
    var toUid: String? = null
    var studyId: String? = null
    /**
     * The message being commented on, read from the required "bean" extra; submit writes the
     * comment fields into it before it is returned as the result.
     */
    var userChatBean: OzoUserChatListBean? = null
    private var tvSubmit: AppCompatTextView? = null
    var voiceAdapter: CommentVoiceAdapter? = null
    private var recyVoice: RecyclerView? = null
    private var tvNum: AppCompatTextView? = null
    private var content: AppCompatTextView? = null
    private var viewBackVoice: View? = null
    var voice: AppCompatImageView? = null
    private var ivMsgComment: AppCompatImageView? = null
    /**
     * Backing list handed to the voice adapter; it starts with a single empty placeholder entry.
     */
    var voiceList: MutableList<CommentVoiceItemBean> = mutableListOf()
    private var recyImage: RecyclerView? = null
    var imageAdapter: CommentImageAdapter? = null
    /**
     * Adapter position of the image add slot that was tapped; picked images are inserted there in
     * onActivityResult.
     */
    private var imageAddPos = 0
    private var imageList: MutableList<CommentVoiceItemBean> = mutableListOf()


    override fun initViewModel(): AddCommentViewModel {
        return ViewModelProvider(this).get(AddCommentViewModel::class.java)
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_commend
    }

    /**
     * Uses views assigned in initView, so initView must run before this. The cast throws when the
     * "bean" extra is absent.
     */
    override fun initData() {
        userChatBean = intent.getSerializableExtra("bean") as OzoUserChatListBean
        fromUid = intent.getStringExtra("from")
        toUid = intent.getStringExtra("to")
        try {
            studyId = intent.getStringExtra("studyId")
        } catch (e: Exception) {
        }
        // Prepares the shared upload manager before any submit can call initKey or uploadFile.
        AmazonS3Manager.instances.preInit(applicationContext)
        if (userChatBean != null) {
            // A method of "2" loads the content as an image, "6" shows the voice play control, and
            // anything else shows the content as text.
            if (userChatBean!!.method == "2") {
                ivMsgComment?.visibility = View.VISIBLE
                val engine = GlideEngine.createGlideEngine()
                engine.loadImage(this, userChatBean!!.content, ivMsgComment!!)
            } else if (userChatBean!!.method == "6") {
                viewBackVoice?.visibility = View.VISIBLE
                voice?.visibility = View.VISIBLE
            } else {
                content?.visibility = View.VISIBLE
                content?.text = userChatBean!!.content
            }
        }
        // Plays the original message's audio from its content URI, swapping in an animated
        // drawable while it plays and restoring the static icon on stop or completion.
        viewBackVoice?.setOnClickListener {
            userChatBean?.let {
                val audioUri = Uri.parse(it.content)
                val anim: AnimationDrawable =
                    resources.getDrawable(R.drawable.greet_voice_add) as AnimationDrawable
                AudioPlayManager.getInstance().startPlay(
                    applicationContext, audioUri, true,
                    object : IAudioPlayListener {
                        override fun onStart(uri: Uri) {
                            voice?.setImageDrawable(anim)
                            anim.start()
                        }

                        override fun onStop(uri: Uri) {
                            voice?.setImageDrawable(resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                        }

                        override fun onComplete(uri: Uri) {
                            voice?.setImageDrawable(resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                        }
                    }
                )
            }

        }
        initRecyVoice()
        initRecyImage()
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.comment_content)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        content = findViewById(R.id.msg_content)
        viewBackVoice = findViewById(R.id.view_back_voice)
        voice = findViewById(R.id.voice)
        ivMsgComment = findViewById(R.id.iv_msg_comment)
        recyVoice = findViewById(R.id.recycle_voice)
        recyImage = findViewById(R.id.recycle_image)
        tvNum = findViewById(R.id.tv_num)
        etComment = findViewById(R.id.et_input_comment)
        tvSubmit = findViewById(R.id.tv_submit)

        // The LengthFilter and the "n/800" counter below use the same limit, so the counter can
        // never exceed 800.
        etComment?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(800))
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                tvNum?.text = "${etComment?.text?.length}/800"
            }
        })


        // Rejects blank text, then disables the button so one submit runs at a time. Voice and
        // image lists are built with trailing commas that are cut at the last comma before
        // sending.
        tvSubmit?.setOnClickListener { view ->
            if (StringUtils.isSpace("${etComment?.text}")) {
                ToastUtils.show(getString(R.string.input_content_tip))
                return@setOnClickListener
            }
            var voice = StringBuilder()
            var voiceLengh = StringBuilder()
            var imageStr = StringBuilder()
            var photo = ""
            // commentImage counts finished uploads for this submit, so it is cleared first.
            commentImage.clear()
            view.isEnabled = false

            val voiceSize = voiceAdapter?.data!!.size
            // A size above 1 means at least one real clip besides the empty add slot. Each clip
            // adds "url," to voice and "url|date," to voiceLengh, and blank placeholder entries
            // are skipped.
            if (voiceSize > 1) {
                voiceAdapter?.data?.forEach {
                    if (!StringUtils.isSpace(it.content)) {
                        voice.append(it.content).append(",")
                        voiceLengh.append(it.content).append("|").append(it.date).append(",")
                    }
                }
            }
            val imageSize = imageAdapter?.data!!.size
            val uploadCount = imageAdapter?.data!!.count {
                !StringUtils.isSpace(it.content) && File(it.content).let { f -> f.isFile && f.exists() }
            }
            // With image files present, the comment is sent only from the final upload callback.
            // Otherwise the else branch sends at once with an empty image string.
            if (imageSize > 1 && uploadCount > 0) {
                viewmodel.loadingChange.showLoading.postValue("loading")
                imageAdapter?.data?.forEach {
                    if (!StringUtils.isSpace(it.content)) {
                        TSLog.e("sendImMsg", "aaa----photo=======${it.content}")
                        photo = "${photo}${it.content}" + ","
                        TSLog.e("sendImMsg", "bbb----photo=======$photo")
                        val file = File(it.content)
                        if (file.isFile && file.exists()) {
                            // Remote time is in seconds, so it is scaled to milliseconds before
                            // formatting the date part of the key.
                            val date =
                                DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime() * 1000L)
                            // The file name is an MD5 of the current millis plus the local file
                            // name, keeping the original extension. A path with no dot gives an
                            // empty extension, so the key ends in ".".
                            val key = AmazonS3Manager.instances.initKey(
                                date,
                                MD5.encrypt(System.currentTimeMillis().toString() + file.name) +
                                        "." + it.content.substringAfterLast(".", "")
                            )
                            AmazonS3Manager.instances.setUploadListener(object : UploadListener {
                                // Each finished upload adds its URL. When the count reaches the
                                // expected total, the last URL is appended without a comma and the
                                // comment is sent. Example: three images plus the add slot give a
                                // size of 4, so listSize is 3, and the third completion sends
                                // "u1,u2,u3".
                                override fun onComplete(url: String) {
                                    commentImage.add(url)

                                    // Only image files that are actually uploaded are counted.
                                    var listSize = uploadCount

                                    if (commentImage.size == listSize) {
                                        //结束的时候隐藏
                                        viewmodel.loadingChange.dismissLoading.postValue(true)
                                        imageStr.append(url)
                                        var url = "${imageStr}"
                                        var voiceS = if (!StringUtils.isSpace("$voice")) {
                                            "$voice".substring(0, "$voice".lastIndexOf(","))
                                        } else {
                                            ""
                                        }
                                        var voiceV = if (!StringUtils.isSpace("$voiceLengh")) {
                                            "$voiceLengh".substring(
                                                0,
                                                "$voiceLengh".lastIndexOf(",")
                                            )
                                        } else {
                                            ""
                                        }
                                        var photoAll = "${photo}"
                                        var photoImage =
                                            photoAll.substring(0, photoAll.lastIndexOf(","))
                                        TSLog.e("sendImMsg", "end===photo=======$photoImage")
                                        // comment_photo receives the local paths string with its
                                        // trailing comma, while the server call gets the uploaded
                                        // URLs.
                                        userChatBean?.comment_photo = photo
                                        userChatBean?.commnet_audio = voiceV
                                        userChatBean?.comment_content = "${etComment?.text}"

                                        viewmodel.sendCommend(
                                            fromUid!!, toUid!!, userChatBean!!.msg_uid,
                                            "${etComment?.text}", "$url", voiceS, studyId
                                        )
                                    } else {
                                        imageStr.append(url).append(",")
                                    }
                                }

                                override fun onError(id: Int, ex: Exception) {
                                    ToastUtils.show("error " + ex.message)
                                    //结束的时候隐藏
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    view.isEnabled = true
                                }

                                override fun onFailed() {
                                    ToastUtils.show("fail")
                                    //结束的时候隐藏
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    // onError and onFailed turn the submit button back on.
                                    view.isEnabled = true
                                }

                                override fun onProgress(id: Int, current: Long, max: Long) {
                                }
                            })
                            // Uploads under the "photo/" prefix. Completion is reported through
                            // the listener set just above on the shared manager instance.
                            AmazonS3Manager.instances.uploadFile("photo/" + key, file)
                        }
                    }
                }
            }else {
                // Path without images: trims the voice strings the same way and sends with
                // imageStr, which is still empty here.
                var voiceS = if (!StringUtils.isSpace("$voice")) {
                    "$voice".substring(0, "$voice".lastIndexOf(","))
                } else {
                    ""
                }
                var voiceV = if (!StringUtils.isSpace("$voiceLengh")) {
                    "$voiceLengh".substring(0, "$voiceLengh".lastIndexOf(","))
                } else {
                    ""
                }
                userChatBean?.comment_photo = photo
                userChatBean?.commnet_audio = voiceV
                userChatBean?.comment_content = "${etComment?.text}"
                viewmodel.sendCommend(
                    fromUid!!, toUid!!, userChatBean!!.msg_uid,
                    "${etComment?.text}", "$imageStr", voiceS,
                    studyId
                )
            }
        }
    }

    private fun initRecyImage() {
        // Four-column image grid that starts with one empty item, type "0", acting as the add
        // slot.
        recyImage?.layoutManager = GridLayoutManager(this, 4)
        imageAdapter = CommentImageAdapter()
        recyImage?.adapter = imageAdapter
        imageList.clear()
        imageList.add(CommentVoiceItemBean("", "", "0", false, ""))
        imageAdapter?.setNewInstance(imageList)
        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.con_add_image -> {
                    imageAddPos = position
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())//全部类型ofAll和图片ofImage() 视频ofVideo() 音频ofAudio()
                        .selectionMode(2)//多选
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(false)
                        .maxSelectNum(11 - imageAdapter?.data!!.size!!)
                        .closeAndroidQChangeWH(true)
                        .forResult(80)
                }
                // Removes the tapped image. If the add slot was dropped when the grid filled up,
                // it is put back at index 9, after the nine remaining images.
                R.id.icon_delect_image -> {
                    imageAdapter?.remove(position)
                    if (isDetealImage) {
                        isDetealImage = false
                        imageAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                    }
                }
                R.id.iv_comment_image -> {
                    // Collects only non-blank image paths for the full-screen viewer, which opens
                    // at the tapped position.
                    var list: ArrayList<String> = arrayListOf()
                    imageAdapter?.data?.forEach {
                        if (!StringUtils.isSpace(it.content)) {
                            list.add(it.content)
                        }
                    }
                    val intent = Intent(this, BitmapPictureActivity::class.java)
                    intent.putStringArrayListExtra("imageList", list)
                    intent.putExtra("positon", position)
                    startActivity(intent)
                }
            }
        }
    }

    private fun initRecyVoice() {
        // Two-column voice grid. voiceList is empty on first call, so the empty add-slot entry is
        // always appended here.
        recyVoice?.layoutManager = GridLayoutManager(this, 2)
        voiceAdapter = CommentVoiceAdapter()
        recyVoice?.adapter = voiceAdapter
        if (voiceList.size < 10) {
            voiceList.add(CommentVoiceItemBean("", "", "0", false, ""))
        }
        voiceAdapter?.setNewInstance(voiceList)
        voiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.con_add -> {
                    // Hides the keyboard before the recording fragment replaces fl_fragment. The
                    // fragment is put on the back stack, so back returns to this form.
                    hideKeyboard()
                    val addVoiceFragment = AddVoiceFragment()
                    addVoiceFragment.setListener(object : AddVoiceFragment.VoiceComment {
                        // Each recorded clip is inserted at the tapped add-slot position as a type
                        // "1" entry. Past 10 entries, the item at index 10 is removed and isDeteal
                        // is set so a later delete can restore the slot.
                        override fun addVoiceUrl(date: String, url: String) {
                            voiceAdapter?.addData(
                                position,
                                CommentVoiceItemBean(url, date, "1", false, "")
                            )
                            if (voiceList.size > 10) {
                                isDeteal = true
                                voiceAdapter?.remove(
                                    voiceAdapter?.data?.get(10)
                                        ?: CommentVoiceItemBean("", "", "0", false, "")
                                )
                            }
                        }
                    })
                    addVoiceFragment.currentType = "1"
                    val supportFragmentManager: FragmentManager = this.supportFragmentManager
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.fl_fragment, addVoiceFragment)
                        .addToBackStack("Edit")
                    fragmentTransaction.commit()
                }
                R.id.icon_delect -> {
                    // Removes the clip and, if the add slot had been dropped, re-adds an empty
                    // entry at index 9.
                    voiceAdapter?.remove(position)
                    if (isDeteal) {
                        isDeteal = false
                        voiceAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                    }

                }
                R.id.view_back_voice -> {
                    // Plays the clip at the tapped position and updates that row's playing state.
                    val uiMessage = voiceAdapter?.data?.get(position)
                    playVoiceMessage(uiMessage, position)
                }
            }
        }
    }


    override fun initDataObserver() {
        // Fires when the view model reports the comment as sent. The bean, now carrying
        // comment_content, comment_photo and commnet_audio, is returned under "comment" with
        // RESULT_OK.
        viewmodel.sendComment.observe(this, {
            val intent = Intent()
            intent.putExtra("comment", userChatBean as Serializable?)
            this.setResult(RESULT_OK, intent)
            finish()
        })
    }

    override fun loadFail(code: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every picked image is inserted at the same imageAddPos, so later picks land ahead of
        // earlier ones. Each time the list passes 10 entries, the trailing item at index 10 is
        // removed and isDetealImage records that the add slot is gone.
        if (resultCode == RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                imageAdapter?.addData(
                    imageAddPos,
                    CommentVoiceItemBean(media.realPath, "", "1", false, "")
                )
                if (imageAdapter?.data!!.size > 10) {
                    isDetealImage = true
                    imageAdapter?.remove(
                        imageAdapter?.data?.get(10)
                            ?: CommentVoiceItemBean("", "", "0", false, "")
                    )
                }
            }
        }
    }

    /**
     * Flips the item's playing flag on start, stop and completion, then refreshes only that row so
     * its display follows playback.
     */
    private fun playVoiceMessage(uiMessage: CommentVoiceItemBean?, pos: Int) {
        if (uiMessage != null) {
            val audioUri = Uri.parse(uiMessage.content)
            AudioPlayManager.getInstance().startPlay(applicationContext, audioUri, true, object :
                IAudioPlayListener {
                override fun onStart(uri: Uri) {
                    //播放时设置状态为正在播放,
                    uiMessage.playing = true
                    voiceAdapter?.notifyItemChanged(pos)
                }

                override fun onStop(uri: Uri) {
                    //播放停止时设置状态为未播放,
                    uiMessage.playing = false
                    voiceAdapter?.notifyItemChanged(pos)
                }

                override fun onComplete(uri: Uri) {
                    //播放完成时设置状态为未播放,
                    uiMessage.playing = false
                    voiceAdapter?.notifyItemChanged(pos)
                }
            })
        }
    }

    /**
     * Set when the voice add slot was removed because 10 clips filled the grid; a delete clears it
     * and restores the slot.
     */
    private var isDeteal = false
    /**
     * Same role as isDeteal, for the image grid.
     */
    private var isDetealImage = false
    /**
     * URLs of images uploaded during the current submit; its size decides when the last upload has
     * finished.
     */
    private val commentImage = mutableListOf<String>()

    override fun getLoadTarget(): Any {
        // Falls back to the activity itself when the layout has no loading_layout view.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun finish() {
        super.finish()
        // Stops any clip still playing, so audio started here does not outlive the screen.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun onDestroy() {
        // Cancels pending uploads and clears the listener on the shared manager, so no callback
        // still refers to this activity.
        AmazonS3Manager.instances.cancel()
        AmazonS3Manager.instances.setUploadListener(null)
        super.onDestroy()
    }
}
