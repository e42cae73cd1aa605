/*
 * Edits an existing comment. It loads the passed bean's text, comma-separated photo paths and
 * audio URLs into an input field and two grids, and lets the user add or remove up to ten images
 * and ten voice clips. On submit it uploads new local images to S3 before sending everything
 * through the view model. Each grid keeps a trailing blank item that acts as the add slot; the
 * slot is dropped once ten real items exist and restored after a delete. Submission finishes from
 * whichever path, the last upload callback or the last non-uploaded item in the loop, brings the
 * counted items up to the adapter's item count, and on success the edited bean is returned as the
 * activity result.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalrivio.module.greet.addvoice.AddVoiceFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.alroto.ozo.module.main.adapter.CommentImageAdapter
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.CommentVoiceItemBean
import com.ts.bj.libcommon.bean.newprofile.NewProfileCommentItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.BitmapPictureActivity
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.CommentVoiceAdapter
import com.ts.bj.module.main.viewmodel.TrainViewModel
import com.ts.lib.amazon.s3.AmazonS3Manager
import com.ts.lib.amazon.s3.UploadListener
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imlib.MD5
import java.io.File

class EaidAmzlyzeActivity : BaseActivity<TrainViewModel>() {
    private var recyVoice: RecyclerView? = null
    private var recyImage: RecyclerView? = null
    private var tvNum: AppCompatTextView? = null
    var voiceAdapter: CommentVoiceAdapter? = null
    var imageAdapter: CommentImageAdapter? = null
    /**
     * Filled with the saved audio URLs in initData; initRecyVoice then appends the blank add slot
     * and hands this list to the voice adapter.
     */
    var voiceList: MutableList<CommentVoiceItemBean> = mutableListOf()
    /**
     * Bean received in the intent; its content, audio and photo fields are overwritten on submit,
     * and it is sent back as the result.
     */
    var userChatBean: NewProfileCommentItemBean? = null
    /**
     * Adapter position of the image add slot that was tapped; picked images are inserted there in
     * onActivityResult.
     */
    private var imageAddPos: Int = 0
    /**
     * Taken from the bean in initData and asserted non-null by every upComment call.
     */
    var commentId: String? = null

    /**
     * Filled with the saved photo paths in initData before initRecyImage appends the add slot and
     * gives the list to the image adapter.
     */
    private var imageList: MutableList<CommentVoiceItemBean> = mutableListOf()
    var etComment: AppCompatEditText? = null
    private var tvSubmit: AppCompatTextView? = null
    /**
     * True while the voice grid holds ten recordings and no add slot, so the next delete must put
     * the slot back.
     */
    var isDeteal = false
    /**
     * Same role as isDeteal, for the image grid.
     */
    private var isDetealImage = false


    override fun initViewModel(): TrainViewModel {
        return ViewModelProvider(this).get(TrainViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.comment_content)

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        recyVoice = findViewById(R.id.recycle_voice)
        recyImage = findViewById(R.id.recycle_image)
        tvNum = findViewById(R.id.tv_num)
        etComment = findViewById(R.id.et_input_comment)
        tvSubmit = findViewById(R.id.tv_submit)

        // The filter caps input at 800 characters, matching the counter's denominator; the watcher
        // refreshes the counter after every change, including the setText call in initData.
        etComment?.filters = arrayOf(InputFilter.LengthFilter(800))
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                tvNum?.text = "${etComment?.text?.length}/800"
            }
        })

        tvSubmit?.setOnClickListener {
            // Blank or whitespace-only text is rejected before anything is uploaded or the button
            // is disabled.
            if (StringUtils.isSpace(etComment?.text.toString())) {
                ToastUtils.show(getString(R.string.input_content_tip))
            } else {
                // photoStr collects final photo URLs with trailing commas and commentImage the
                // URLs returned by S3. imageNum counts finished uploads and localImageNum counts
                // items needing no upload, the blank add slot included.
                var photoStr = StringBuilder()
                var audioStr = StringBuilder()

               val commentImage= mutableListOf<String>()
                var imageNum = 0
                var localImageNum = 0

                // The button stays disabled for the rest of the submit; only the upload failure
                // callback turns it back on.
                it.isEnabled=false
                // More than one item means at least one recording besides the add slot. Each
                // non-blank URL is added with a trailing comma, so the slot itself is skipped.
                if (voiceAdapter?.data?.size!! > 1) {
                    voiceAdapter?.data?.forEach { imageBean ->
                        if (!StringUtils.isSpace(imageBean.content)) {
                            audioStr.append(imageBean.content).append(",")
                        }
                    }
                }

                // With only the add slot present there are no photos, and the else branch submits
                // at once.
                if (imageAdapter?.itemCount!! > 1) {
                    viewmodel.loadingChange.showLoading.postValue("loading")

                   TSLog.e("commentSubmit","==audioStr==onComplete===="+audioStr)

                    // Items whose content is non-blank and not an http URL are local files that
                    // need uploading; everything else, the add slot included, counts as already
                    // resolved.
                    imageAdapter?.data?.forEach { imageBean ->
                        if (!StringUtils.isSpace(imageBean.content)&&!imageBean.content.contains("http")&&File(imageBean.content).isFile) {

                            val mPhotoFile = File(imageBean.content)
                            if (mPhotoFile.isFile && mPhotoFile.exists()) {
                                // remoteTime is multiplied by 1000 before formatting, so it is
                                // held in seconds; the resulting date string is the folder part of
                                // the S3 key.
                                val photoDir: String =
                                    DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.remoteTime * 1000)

                                    // The file name is the MD5 of the current millisecond time
                                    // plus the local name, keeping the original extension. For
                                    // example, a.jpg becomes the hash followed by .jpg, while a
                                    // path without a dot gets a bare trailing dot.
                                    val result: String = AmazonS3Manager.getInstances().initKey(photoDir,MD5.encrypt(System.currentTimeMillis() .toString()+mPhotoFile.name)+"."+imageBean.content.substringAfterLast(".",""))
                                // The callbacks update the counters and string builders declared
                                // above, which are shared with the loop.
                                AmazonS3Manager.getInstances().setUploadListener(object : UploadListener {
                                    // Hides the loading view and re-enables the submit button so
                                    // the user can try again.
                                    override fun onFailed() {
                                        ToastUtils.show("fail")
                                        TSLog.e("commentSubmit","=====onFailed==")
                                        viewmodel.loadingChange.dismissLoading.postValue(true)
                                        it.isEnabled=true
                                    }

                                    // Shows the exception message and hides the loading view.
                                    override fun onError(id: Int, ex: Exception) {
                                        ToastUtils.show("error ${ex.message}")
                                        viewmodel.loadingChange.dismissLoading.postValue(true)
                                        it.isEnabled=true
                                        TSLog.e("commentSubmit","======onError====="+ex)
                                    }

                                    override fun onComplete(url: String) {
                                        commentImage.add(url)
                                        imageNum++
                                     val count=   imageAdapter?.itemCount
                                        TSLog.e("commentSubmit","====onComplete===="+url+"==count=="+count+"=====size===="+(commentImage.size + localImageNum));

                                        // Finishes the submit when uploaded plus non-uploaded
                                        // items equal the adapter count. Example: two remote URLs,
                                        // one local file and the add slot give 4 items; the loop
                                        // counts 3 non-uploaded, so the single onComplete makes 1
                                        // + 3 = 4 and sends the comment.
                                        if (commentImage.size + localImageNum == imageAdapter?.itemCount) {
                                            viewmodel.loadingChange.dismissLoading.postValue(true)
                                            // The last URL is appended without a comma; earlier
                                            // completions add one in the else branch.
                                            photoStr.append(url)
                                            val audio = audioStr.toString()
                                            val voiceStr = if (!StringUtils.isSpace(audio)) {
                                                // Drops the trailing comma left by the audio loop,
                                                // e.g. a.mp3,b.mp3, becomes a.mp3,b.mp3.
                                                audio.substring(0, audio.lastIndexOf(","));
                                            } else ""

                                            var result = photoStr.toString()
                                            // Removes a trailing comma if one is left, so the
                                            // stored list has no empty last entry.
                                            if (result.endsWith(",")) {
                                                result = result.substring(0, result.lastIndexOf(","))
                                            }

                                            // The bean is updated locally as well, so the result
                                            // sent back on success carries the edited values.
                                            userChatBean?.content = etComment?.text.toString()
                                            userChatBean?.audio = voiceStr
                                            userChatBean?.photo = result
                                            viewmodel.upComment(
                                                commentId!!,
                                                "2",
                                                etComment?.text.toString(),
                                                voiceStr,
                                                result
                                            )
                                        } else {
                                            photoStr.append(url).append(",")
                                        }
                                    }

                                    override fun onProgress(
                                        id: Int,
                                        bytesCurrent: Long,
                                        bytesTotal: Long
                                    ) {
                                    }
                                })
                                AmazonS3Manager.getInstances().uploadFile("photo/" + result, mPhotoFile)
                            }
                        } else {
                            // Counts this item as needing no upload; the add slot lands here
                            // because its content is blank.
                            localImageNum++
                        val count=  imageAdapter?.itemCount
                            TSLog.e("commentSubmit","==count=="+count+"=====size===="+(imageNum + localImageNum)+"====url===="+imageBean.content);

                            // When this item brings the count to the total with no uploads
                            // pending, the comment is sent from inside the loop. Example: one
                            // remote URL plus the slot make 2 items; the slot raises localImageNum
                            // to 2 and triggers the submit.
                            if (imageAdapter?.itemCount == imageNum + localImageNum) {
                                // Only items marked method "1" (saved or picked entries) are kept,
                                // so the add slot, marked "0", never adds text.
                                if (!StringUtils.isSpace(imageBean.content) && imageBean.method == "1" && imageBean.content.contains("http")) {
                                    photoStr.append(imageBean.content)
                                }
                                val audio = audioStr.toString()
                                val voiceStr = if (!StringUtils.isSpace(audio)) {
                                    audio.substring(
                                        0,
                                        audio.lastIndexOf(",")
                                    );
                                } else {
                                    ""
                                }

                                var result = photoStr.toString()
                                if (result.endsWith(",")) {
                                    result = result.substring(0, result.lastIndexOf(","))
                                }
                                TSLog.e("commentSubmit","====result===="+result)
                                userChatBean?.content = etComment?.text.toString()
                                userChatBean?.audio = voiceStr
                                userChatBean?.photo = result
                                viewmodel.upComment(
                                    commentId!!,
                                    "2",
                                    etComment?.text.toString(),
                                    voiceStr,
                                    result
                                )
                            } else {

                                // Same filter as above, but with a separating comma because more
                                // items follow.
                                if (!StringUtils.isSpace(imageBean.content) && imageBean.method == "1" && imageBean.content.contains("http")) {
                                    photoStr.append(imageBean.content).append(",")
                                }
                            }
                        }
                    }
                } else {
                    // No photos: only text and audio are sent, and the photo field becomes empty.
                    val audio = audioStr.toString()
                    val voiceStr = if (!StringUtils.isSpace(audio)) {
                        audio.substring(0, audio.lastIndexOf(","))
                    } else ""

                    var result = photoStr.toString()
                    if (result.endsWith(",")) {
                        result = result.substring(0, result.lastIndexOf(","))
                    }

                    userChatBean?.content = etComment?.text.toString()
                    userChatBean?.audio = voiceStr
                    userChatBean?.photo = result

                    viewmodel.upComment(
                        commentId!!,
                        "2",
                        etComment?.text.toString(),
                        voiceStr,
                        result
                    )
                }
            }
        }

    }

    /**
     * Builds the four-column image grid from imageList and wires its child clicks; it relies on
     * initData having already put the saved photos into imageList.
     */
    private fun initRecyImage() {
        recyImage?.layoutManager = GridLayoutManager(this, 4)
        imageAdapter = CommentImageAdapter()
        recyImage?.adapter = imageAdapter
        // Below ten photos a blank add slot marked "0" is appended; ten or more leaves no slot and
        // marks the grid as full.
        if (imageList.size < 10) {
            imageList.add(CommentVoiceItemBean("", "", "0", false, ""))
        } else {
            isDetealImage = true
        }
        imageAdapter?.setNewInstance(imageList)

        imageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.con_add_image) {
                imageAddPos = position
                // Opens the gallery without cropping. The limit is 11 minus the current item
                // count, which includes the add slot: 3 photos plus the slot (4 items) allow 7
                // more, for a total of 10. The result comes back through onActivityResult.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(2)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(false)
                    .maxSelectNum(11 - imageAdapter?.data?.size!!)
                    .closeAndroidQChangeWH(true)
                    .forResult(80)
            } else if (view.id == R.id.icon_delect_image) {
                // A delete from a full grid leaves nine photos, so the add slot is restored at
                // index 9, the end of the list.
                imageAdapter?.remove(position)

                if (isDetealImage) {
                    isDetealImage = false
                    imageAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                }
            } else if (view.id == R.id.iv_comment_image) {
                // Collects only non-blank entries, leaving out the add slot. Because the slot is
                // always last, the clicked position still points to the same photo in this list.
                val showList = arrayListOf<String>()
                imageAdapter?.data?.forEach {
                    if (!StringUtils.isSpace(it.content)) {
                        showList.add(it.content)
                    }
                }
                val intent = Intent(this, BitmapPictureActivity::class.java)
                intent.putStringArrayListExtra("imageList", showList)
                intent.putExtra("positon", position)
                startActivity(intent)
            }
        }

    }

    /**
     * Two-column counterpart of initRecyImage for recordings, with the same add-slot rules.
     */
    private fun initRecyVoice() {
        recyVoice?.layoutManager = GridLayoutManager(this, 2)
        voiceAdapter = CommentVoiceAdapter()
        recyVoice?.adapter = voiceAdapter
        if (voiceList.size < 10) {
            voiceList.add(CommentVoiceItemBean("", "", "0", false, ""))
        } else {
            isDeteal = true
        }
        voiceAdapter?.setNewInstance(voiceList)
        voiceAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.con_add) {
                // The keyboard is hidden before the recorder fragment covers the form.
                hideKeyboard()
                val audioFragment = AddVoiceFragment()

                audioFragment.setListener(object : AddVoiceFragment.VoiceComment {
                    override fun addVoiceUrl(duration: String, url: String) {

                        // The new recording is inserted at the add slot's position, which pushes
                        // the slot one place further.
                        voiceAdapter?.addData(
                            position,
                            CommentVoiceItemBean(
                                url,
                                duration,
                                "1",
                                false,
                                ""
                            )
                        )
                        // This reads voiceList, the list passed to setNewInstance. An eleventh
                        // entry means ten recordings plus the slot, so the item at index 10, the
                        // slot, is removed.
                        if (voiceList.size > 10) {
                            isDeteal = true
                            if (voiceAdapter != null) voiceAdapter?.remove(
                                voiceAdapter?.data?.get(10) ?: CommentVoiceItemBean(
                                    "", "", "0", false, ""
                                )
                            )
                        }
                    }

                })

                audioFragment.currentType = "1"

                // The recorder replaces the content of fl_fragment and is put on the back stack,
                // so Back closes it and returns to the form.
                val beginTransaction = supportFragmentManager.beginTransaction()
                beginTransaction.replace(R.id.fl_fragment, audioFragment);
                beginTransaction.addToBackStack("Edit")
                beginTransaction.commit()

            } else if (view.id == R.id.icon_delect) {
                // As with images, a delete from a full grid restores the add slot at index 9.
                voiceAdapter?.remove(position)

                if (isDeteal) {
                    isDeteal = false
                    voiceAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                }
            } else if (view.id == R.id.view_back_voice) {
                // Tapping a recording plays it; the position is kept so the same row can be
                // redrawn.
                val mbe = voiceAdapter?.data?.get(position)
                playVoiceMessage(mbe, position)
            }
        }
    }

    /**
     * Plays the item's content as a Uri through AudioPlayManager. Each callback sets the item's
     * isPlaying flag and redraws only that row, so the adapter can show the playing state; a null
     * item does nothing.
     */
    private fun playVoiceMessage(uiMessage: CommentVoiceItemBean?, postion: Int) {

        if (uiMessage != null) {
            val uri: Uri = Uri.parse(uiMessage.content)
            AudioPlayManager.getInstance().startPlay(applicationContext,
                uri,
                true,
                object : IAudioPlayListener {
                    override fun onStart(uri: Uri) {
                        uiMessage.playing = true
                        voiceAdapter?.notifyItemChanged(postion)
                    }

                    override fun onStop(uri: Uri) {
                        uiMessage.playing = false
                        voiceAdapter?.notifyItemChanged(postion)
                    }

                    override fun onComplete(uri: Uri) {
                        uiMessage.playing = false
                        voiceAdapter?.notifyItemChanged(postion)
                    }
                })
        }
    }

    override fun layoutId() = R.layout.activity_add_amzlyze

    /**
     * Requires a "bean" extra; the !! assertion throws if it is missing, so userChatBean is
     * non-null afterwards.
     */
    override fun initData() {
        userChatBean = intent.getSerializableExtra("bean")!! as NewProfileCommentItemBean

        // Prepares the S3 manager here, before any submit can start an upload.
        AmazonS3Manager.getInstances().preInit(applicationContext)

        TSLog.e("commentSubmit","======initOzoData===="+userChatBean)
        if (userChatBean != null) {
            commentId = userChatBean?.id

            etComment?.setText(userChatBean?.content)
            if (!StringUtils.isSpace(userChatBean?.photo)) {
                // Saved photos and audio are comma-separated; each part becomes an item marked
                // "1", the same mark the submit loop keeps.
                userChatBean?.photo?.split(",")?.forEach {
                    imageList.add(CommentVoiceItemBean(it, "", "1", false, ""))
                }
            }
            if (!StringUtils.isSpace(userChatBean?.audio)) {
                userChatBean?.audio?.split(",")?.forEach {
                    voiceList.add(CommentVoiceItemBean(it, "", "1", false, ""))
                }
            }
        }
        // Both grids are built only after the saved items are in the lists, so each add slot lands
        // after them.
        initRecyVoice()
        initRecyImage()


    }

    override fun initDataObserver() {
        // Any value posted by upComment counts as success: the edited bean is returned with
        // RESULT_OK and the screen closes.
        viewmodel.upComment.observe(this) {
            val intent = Intent()
            intent.putExtra("bean", userChatBean)
            setResult(RESULT_OK, intent)

            finish()
        }
    }

    override fun getLoadTarget(): Any {
        // Uses the loading_layout view when the layout has one, otherwise the activity itself.
        return findViewById<View>(R.id.loading_layout) ?: this
    }

    override fun loadFail(code: Int) {}


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every RESULT_OK result is read as a picker selection, whatever its request code.
        if (resultCode == RESULT_OK) {
            val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            selectList.forEach {
                if (imageAdapter != null)
                    // Each picked image is inserted at the same imageAddPos, so later picks land
                    // in front of earlier ones and the add slot stays after all of them.
                    imageAdapter?.addData(
                        imageAddPos,
                        CommentVoiceItemBean(
                            it.realPath,
                            "",
                            "1",
                            false,
                            ""
                        )
                    )
                // Past ten photos plus the slot, the item at index 10 (the slot) is removed and
                // the grid is marked full.
                if (imageAdapter?.data!!.size > 10) {
                    isDetealImage = true
                    if (imageAdapter != null) imageAdapter?.remove(
                        imageAdapter?.data?.get(10) ?: CommentVoiceItemBean(
                            "", "", "0", false, ""
                        )
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels uploads and detaches the listener, whose closures hold this screen's views and
        // counters, before the activity is destroyed.
        AmazonS3Manager.getInstances().cancel()
        AmazonS3Manager.getInstances().setUploadListener(null)

        super.onDestroy()
    }

    override fun finish() {
        super.finish()

    }
}
