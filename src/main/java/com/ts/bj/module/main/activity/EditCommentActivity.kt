/*
 * Screen for editing an existing comment on a chat item: it shows the original message, prefills
 * the comment text, and lets the user change up to 10 photos and up to 10 voice clips before
 * submitting. initData reads the comment bean from the intent and fills imageList and voiceList,
 * and only then builds both grids. Each grid ends with an empty "add" cell whose method is "0". On
 * submit, local photos are uploaded to S3, their URLs are joined with the photos that are already
 * remote, and viewmodel.updateCommend sends everything. The updateComment observer then returns
 * RESULT_OK and closes the screen.
 */
package com.ts.bj.module.main.activity

import android.app.Activity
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

/**
 * Uses AddCommentViewModel for the update call and its loadingChange signals for the progress
 * overlay.
 */
class EditCommentActivity : BaseActivity<AddCommentViewModel>() {

    /**
     * Comment being edited, taken from the "bean" extra; its comment_id is sent with every update
     * call.
     */
    private var userChatBean: OzoUserChatListBean? = null

    var imageAdapter: CommentImageAdapter? = null
    private var imageList = mutableListOf<CommentVoiceItemBean>()
    var voiceAdapter: CommentVoiceAdapter? = null
    var voiceList = mutableListOf<CommentVoiceItemBean>()
    /**
     * True while the voice grid holds 10 clips and has no add cell, so a delete knows it must put
     * the add cell back.
     */
    var isDeteal = false
    /**
     * Same flag as isDeteal, for the photo grid.
     */
    private var isDetealImage = false
    private var tvNum: AppCompatTextView? = null
    private var tvSubmit: AppCompatTextView? = null
    var etComment: AppCompatEditText? = null
    /**
     * Adapter position of the add cell last tapped; onActivityResult inserts the picked photos
     * there, which keeps the add cell last.
     */
    private var imageAddPos = 0

    private var content: AppCompatTextView? = null
    private var viewBackVoice: View? = null
    var voice: AppCompatImageView? = null


    private var ivMsgComment: AppCompatImageView? = null


    private var recyVoice: RecyclerView? = null
    private var recyImage: RecyclerView? = null
    override fun initViewModel(): AddCommentViewModel {
        return ViewModelProvider(this).get(AddCommentViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.comment_content)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
        content = findViewById(R.id.msg_content)
        viewBackVoice = findViewById(R.id.view_back_voice)
        voice = findViewById(R.id.voice)
        ivMsgComment = findViewById(R.id.iv_msg_comment)

        recyVoice = findViewById(R.id.recycle_voice)
        recyImage = findViewById(R.id.recycle_image)
        tvNum = findViewById(R.id.tv_num)
        etComment = findViewById(R.id.et_input_comment)
        tvSubmit = findViewById(R.id.tv_submit)
        // The input is capped at 800 characters, and the counter below shows that same limit.
        etComment?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(800))
        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Rebuilds the counter from the full text on every edit, e.g. 37 characters show
            // "37/800".
            override fun afterTextChanged(s: Editable) {
                tvNum?.text = "${etComment?.text?.length}/800"
            }
        })
        // A blank or whitespace-only comment is rejected with a toast. Otherwise the button is
        // disabled so one tap sends one update; it is enabled again only by the upload onFailed
        // or onError callback.
        tvSubmit?.setOnClickListener { view ->
            val inputText = etComment?.text.toString()
            if (StringUtils.isSpace(inputText)) {
                ToastUtils.show(getString(R.string.input_content_tip))
                return@setOnClickListener
            }
            // builder collects photo URLs and builder1 collects voice URLs, each followed by a
            // comma. The comma after the last entry is cut off before sending, so "a,b," becomes
            // "a,b".
            val builder = StringBuilder()
            val builder1 = StringBuilder()
            val list = ArrayList<String>()
            // Sends the update with both lists, each without its trailing comma.
            fun sendUpdate() {
                val audioStr = if (!StringUtils.isSpace(builder1.toString()))
                    builder1.toString().substring(0, builder1.toString().lastIndexOf(","))
                else
                    ""

                var result = builder.toString()
                if (result.endsWith(",")) {
                    result = builder.toString().substring(0, builder.toString().lastIndexOf(","))
                }
                viewmodel.updateCommend(userChatBean!!.comment_id, etComment?.text.toString(), result, audioStr)
            }
            // Voice URLs are collected only when the grid has more than the add cell, and blank
            // contents are skipped.
            view.isEnabled = false
            //语音
            if (voiceAdapter?.data?.size!! > 1) {
                voiceAdapter?.data?.forEach {
                    if (!StringUtils.isSpace(it.content)) {
                        builder1.append(it.content).append(",")
                    }
                }
            }
            // More than one cell means at least one photo besides the add cell, so uploads or URL
            // merging are needed. Otherwise the else branch sends the update with no photos.
            if (imageAdapter?.itemCount!! > 1) {
                viewmodel.loadingChange.showLoading.postValue("loading")
                TSLog.e("commentSubmit", "==audioStr==onComplete====" + builder1)
                var sdNum = 0
                var urlNum = 0
                // Blank cells (the add cell) and URLs containing "http" count toward urlNum and
                // need no upload. Any other content is treated as a local file path.
                imageAdapter?.data?.forEach {
                    if (StringUtils.isSpace(it.content) || it.content.contains("http")) {
                        urlNum++
                        TSLog.e("commentSubmit", "==count==" + imageAdapter?.itemCount + "=====size====" + (sdNum + urlNum) + "====url====" + it.content)
                        // When this cell makes the count equal itemCount, it is the last one and
                        // the update is sent here. Example: 2 remote photos plus the add cell
                        // gives itemCount 3, so the add cell triggers the send with "url1,url2".
                        if (imageAdapter != null && imageAdapter?.itemCount == sdNum + urlNum) {
                            val str = if (!StringUtils.isSpace(it.content) && it.method == "1") it.content else ""
                            builder.append(str)
                            val audioStr = if (!StringUtils.isSpace(builder1.toString()))
                                builder1.toString().substring(0, builder1.toString().lastIndexOf(","))
                            else
                                ""
                            var result = builder.toString()
                            if (result.endsWith(",")) {
                                result = builder.toString().substring(0, builder.toString().lastIndexOf(","))
                            }
                            TSLog.e("commentSubmit", "====result====" + result)
                            viewmodel.updateCommend(userChatBean!!.comment_id, etComment?.text.toString(), result, audioStr)
                        } else if (!StringUtils.isSpace(it.content) && it.method == "1") builder.append(it.content).append(",")
                    } else {
                        // A local path is uploaded only if it still points to an existing file;
                        // otherwise it counts toward urlNum and is left out of the photos.
                        val file = File(it.content)
                        if (file.isFile && file.exists()) {
                            val zoneDate = DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime() * 1000)
                            // The object name is the MD5 of the current time plus the file name,
                            // followed by the original extension, so repeated uploads of the same
                            // file get distinct keys.
                            val format = MD5.encrypt(System.currentTimeMillis().toString() + file.name) + "." + it.content.substringAfterLast(".", "")
                            val key = AmazonS3Manager.getInstances().initKey(zoneDate, format)
                            AmazonS3Manager.getInstances().setUploadListener(object : UploadListener {
                                override fun onFailed() {
                                    ToastUtils.show("fail")
                                    TSLog.e("commentSubmit", "=====onFailed==")
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    view.isEnabled = true
                                }

                                override fun onProgress(id: Int, bytesCurrent: Long, bytesTotal: Long) {

                                }

                                override fun onError(id: Int, ex: Exception) {
                                    ToastUtils.show("error " + ex.message)
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    view.isEnabled = true
                                    TSLog.e("commentSubmit", "======onError=====$ex")
                                }

                                // Uploaded URLs go into list and are appended to builder in
                                // completion order, not grid order.
                                override fun onComplete(url: String) {
                                    list.add(url)
                                    sdNum++
                                    TSLog.e("commentSubmit", "====onComplete====" + url + "==count==" + imageAdapter?.itemCount + "=====size====" + (list.size + urlNum))
                                    // The update is sent when uploaded plus already-remote photos
                                    // cover every cell. Example: 1 remote photo, the add cell and
                                    // 2 local files give urlNum 2, so the second completed upload
                                    // makes 2 + 2 = 4.
                                    if (imageAdapter != null && list.size + urlNum == imageAdapter!!.itemCount) {
                                        viewmodel.loadingChange.dismissLoading.postValue(true)

                                        builder.append(url)
                                        sendUpdate()
                                    } else {
                                        builder.append(url).append(",")
                                    }
                                }
                            })
                            // The "photo/" prefix places every comment photo under one folder in
                            // the bucket.
                            AmazonS3Manager.getInstances().uploadFile("photo/" + key, file)

                        } else {
                            urlNum++
                            if (imageAdapter != null && imageAdapter?.itemCount == sdNum + urlNum) {
                                sendUpdate()
                            }
                        }
                    }
                }
            } else {
                // No photos: builder is empty, so result is "" and only the text and voice URLs
                // change.
                sendUpdate()
            }
        }
    }

    /**
     * Builds the 4-column photo grid from imageList. It must run after initData has filled
     * imageList, so that the add cell lands after the existing photos.
     */
    private fun initRecyImage() {
        val layoutManager = GridLayoutManager(this, 4)
        recyImage?.layoutManager = layoutManager
        imageAdapter = CommentImageAdapter()
        recyImage?.adapter = imageAdapter

        // A list with fewer than 10 photos gets a trailing add cell. At 10 the cell is left out
        // and the full flag is set.
        if (imageList.size < 10) {
            imageList.add(CommentVoiceItemBean("", "", "0", false, ""))
        } else {
            isDetealImage = true
        }
        imageAdapter?.setNewInstance(imageList)

        imageAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.con_add_image) {
                imageAddPos = position
                // Limits the picker so the grid never exceeds 11 cells. Example: 3 photos plus the
                // add cell give 4 cells, so 7 more may be picked.
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(2)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isEnableCrop(false)
                    .maxSelectNum(11 - imageAdapter?.data?.size!!)
                    .closeAndroidQChangeWH(true)
                    .forResult(80)
            } else if (view.id == R.id.icon_delect_image) {
                // If the grid was full, removing one photo leaves 9, so the add cell is restored
                // at index 9, the end.
                imageAdapter?.remove(position)
                if (isDetealImage) {
                    isDetealImage = false
                    imageAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                }
            } else if (view.id == R.id.iv_comment_image) {
                // Preview list skips the blank add cell. Because that cell is always last, the
                // tapped position still indexes the right photo.
                val imageList = ArrayList<String>()
                imageAdapter?.data?.forEach {
                    if (!StringUtils.isSpace(it.content)) {
                        imageList.add(it.content)
                    }
                }
                val intent = Intent(this@EditCommentActivity, BitmapPictureActivity::class.java)
                intent.putStringArrayListExtra("imageList", imageList)
                intent.putExtra("positon", position)
                startActivity(intent)
            }
        }
    }

    /**
     * Builds the 2-column voice grid from voiceList, using the same add-cell and 10-item rules as
     * the photo grid.
     */
    private fun initRecyVoice() {
        val layoutManager = GridLayoutManager(this, 2)
        recyVoice?.layoutManager = layoutManager
        voiceAdapter = CommentVoiceAdapter()
        recyVoice?.adapter = voiceAdapter
        if (voiceList.size < 10) {
            voiceList.add(CommentVoiceItemBean("", "", "0", false, ""))
        } else {
            isDeteal = true
        }


        voiceAdapter?.setNewInstance(voiceList)

        voiceAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.con_add) {
                hideKeyboard()
                val fragment = AddVoiceFragment()
                fragment.setListener(object : AddVoiceFragment.VoiceComment {
                    // The new clip goes where the add cell was, pushing that cell one place right.
                    // The check reads voiceList, which was handed to the adapter by
                    // setNewInstance; at 11 entries the add cell at index 10 is removed.
                    override fun addVoiceUrl(duration: String, url: String) {
                        voiceAdapter?.addData(position, CommentVoiceItemBean(url, duration, "1", false, ""))
                        if (voiceList.size > 10) {
                            isDeteal = true
                            if (voiceAdapter != null) {
                                voiceAdapter!!.remove(voiceAdapter?.data?.get(10)
                                    ?: CommentVoiceItemBean("", "", "0", false, ""))
                            }
                        }
                    }

                })
                fragment.currentType = "1"
                val transaction = supportFragmentManager.beginTransaction()
                // Adding to the back stack lets the back key close the recorder and return to this
                // screen.
                transaction.replace(R.id.fl_fragment, fragment).addToBackStack("Edit")
                transaction.commit()
            } else if (view.id == R.id.icon_delect) {
                voiceAdapter?.remove(position)
                if (isDeteal) {
                    isDeteal = false
                    voiceAdapter?.addData(9, CommentVoiceItemBean("", "", "0", false, ""))
                }
            } else if (view.id == R.id.view_back_voice) {
                // Tapping a clip's background plays that clip.
                val bean = voiceAdapter?.data?.get(position)

                playVoiceMessage(bean, position)
            }
        }
    }

    /**
     * Plays one clip and keeps its playing flag in step with the player, redrawing only that row
     * at start, stop and completion.
     */
    private fun playVoiceMessage(uiMessage: CommentVoiceItemBean?, postion: Int) {
        if (uiMessage != null) {
            val uri = Uri.parse(uiMessage.content)
            AudioPlayManager.getInstance().startPlay(applicationContext, uri, true, object : IAudioPlayListener {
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

    override fun layoutId(): Int = R.layout.activity_edit_commend

    override fun initData() {
        // Fills the lists before initRecyVoice and initRecyImage run, and prepares the S3 manager
        // before any submit can upload.
        userChatBean = intent.getSerializableExtra("bean") as OzoUserChatListBean
        AmazonS3Manager.getInstances().preInit(applicationContext)
        TSLog.e("commentSubmit", "======initOzoData====" + userChatBean)
        if (userChatBean != null) {
            if (userChatBean?.method == "2") { //图片
                ivMsgComment?.visibility = View.VISIBLE
                GlideEngine.createGlideEngine().loadImage(this, userChatBean?.content, ivMsgComment!!)
            } else if (userChatBean?.method == "6") { //语音
                viewBackVoice?.visibility = View.VISIBLE
                voice?.visibility = View.VISIBLE
            } else {  //普通文本
                content?.visibility = View.VISIBLE
                content?.text = userChatBean?.content
            }
            etComment?.setText(userChatBean?.text)
            // Existing photos are stored comma-separated and restored as method "1" cells, so the
            // submit loop sees them as remote URLs.
            if (!StringUtils.isSpace(userChatBean!!.comment_photo)) {
                val imgList = userChatBean!!.comment_photo.split(",")
                imgList.forEach {
                    imageList.add(CommentVoiceItemBean(it, "", "1", false, ""))
                }
            }
            if (!StringUtils.isSpace(userChatBean!!.commnet_audio)) {
                val voiceArray = userChatBean!!.commnet_audio.split(",")
                voiceArray.forEach {
                    voiceList.add(CommentVoiceItemBean(it, "", "1", false, ""))
                }
            }
        }
        // Plays the original message's audio, showing the animation while playing and the static
        // icon once it stops or completes.
        viewBackVoice?.setOnClickListener {
            if (userChatBean != null) {
                val uri = Uri.parse(userChatBean?.content)
                val resource = resources.getDrawable(R.drawable.greet_voice_add)
                val mAnimationDrawable = resource as AnimationDrawable
                AudioPlayManager.getInstance().startPlay(applicationContext, uri, true, object : IAudioPlayListener {
                    override fun onStart(uri: Uri) {
                        voice?.setImageDrawable(mAnimationDrawable)
                        mAnimationDrawable.start()
                    }

                    override fun onStop(uri: Uri) {
                        voice?.setImageDrawable(resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                    }

                    override fun onComplete(uri: Uri) {
                        voice?.setImageDrawable(resources.getDrawable(R.mipmap.greet_ic_voice_normal))
                    }

                })
            }
        }
        // Must stay last in initData, after imageList and voiceList are filled.
        initRecyVoice()
        initRecyImage()
    }

    override fun initDataObserver() {
        viewmodel.updateComment.observe(
            this,
            {
                // A successful update reports RESULT_OK to the caller and closes the editor.
                setResult(Activity.RESULT_OK)
                finish()

            }
        )
    }

    override fun loadFail(code: Int) {

    }

    /**
     * Falls back to the activity itself when the layout has no loading_layout view.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Each picked photo is inserted at the same imageAddPos, so later picks land ahead of
            // earlier ones.
            val photo: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            for (media in photo) {
                imageAdapter?.apply {
                    this.addData(imageAddPos, CommentVoiceItemBean(media.realPath, "", "1", false, ""))
                }

                // After an insert pushes the grid past 10 cells, index 10 holds the add cell.
                // Example: 9 photos plus a pick gives 11 cells, and removing index 10 leaves 10
                // photos with no add cell.
                if (imageAdapter?.data!!.size > 10) {
                    isDetealImage = true
                    imageAdapter?.apply {
                        this.remove(imageAdapter?.data?.get(10)
                            ?: CommentVoiceItemBean("", "", "0", false, ""))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels S3 work and clears the upload listener that the submit handler set.
        AmazonS3Manager.getInstances().cancel()
        AmazonS3Manager.getInstances().setUploadListener(null)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Stops any clip still playing whenever the screen closes, including the close after a
        // successful update.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }
}
