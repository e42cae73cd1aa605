/*
 * Hosts the screen for writing an analysis comment, made of text of up to 800 characters, recorded
 * voice clips and gallery images. The voice grid and the image grid each end with a placeholder
 * item (empty content, type "0") that acts as the add cell. New items go in at that cell's
 * position, and when a list grows past ten entries the entry at index 10 is dropped and a flag is
 * set, so that the next delete puts a placeholder back at index 9. On submit, voice contents are
 * joined with commas. If images were picked, each one is uploaded through the shared
 * AmazonS3Manager and viewmodel.updateComment is called once the expected number of URLs has
 * arrived; otherwise the submit happens at once. The updateComment observer then returns RESULT_OK
 * and finishes. initRecyVoice and initRecyImage use the RecyclerViews looked up in initView, so
 * initView must run before initData.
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

class AddAmzlyzeActivity : BaseActivity<TrainViewModel>() {
    /**
     * Set when adding a voice clip pushed the list past ten and the entry at index 10 was removed.
     * For example, 9 clips plus the placeholder is 10 entries; adding a clip at position 9 makes
     * 11, and the placeholder now at index 10 is removed. Deleting a clip then leaves 9, and the
     * placeholder is re-added at index 9.
     */
    var isDeteal: Boolean = false

    override fun loadFail(code: Int) {}

    override fun layoutId(): Int = R.layout.activity_add_amzlyze

    override fun initData() {
        // The submit handler force-unwraps profileId, so the activity must be started with this
        // extra.
        profileId = intent.getStringExtra("profileId")
        // The S3 manager is prepared with the application context here, before any upload can
        // start from the submit handler.
        AmazonS3Manager.getInstances().preInit(this.applicationContext)


        initRecyVoice()

        initRecyImage()
    }

    var profileId: String? = null
    var voiceAdapter: CommentVoiceAdapter? = null

    /**
     * Starts empty. initRecyVoice adds the placeholder and hands this list to the voice adapter.
     */
    var voiceList: MutableList<CommentVoiceItemBean> = ArrayList()
    var imageAdapter: CommentImageAdapter? = null
    private var bean: NewProfileCommentItemBean? = null

    private var recyVoice: RecyclerView? = null
    private var recyImage: RecyclerView? = null

    private var tvNum: AppCompatTextView? = null

    /**
     * The position of the add cell that was tapped; onActivityResult inserts the picked images
     * there.
     */
    private var imageAddPos = 0

    private var etComment: AppCompatEditText? = null

    private var tvSubmit: AppCompatTextView? = null

    /**
     * The image-grid counterpart of isDeteal: it is set by onActivityResult when the image list is
     * trimmed at ten and cleared by the next delete.
     */
    private var isDetealImage = false

    private var imageList: MutableList<CommentVoiceItemBean> = ArrayList()


    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.answer_analyze)

        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }

        recyVoice = findViewById(R.id.recycle_voice)
        recyImage = findViewById(R.id.recycle_image)

        tvNum = findViewById(R.id.tv_num)
        etComment = findViewById(R.id.et_input_comment)
        tvSubmit = findViewById(R.id.tv_submit)

        // The length cap matches the "/800" shown in the counter.
        etComment?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(800))

        etComment?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The counter is refreshed after every edit, including pasted text that the length
                // filter has cut short.
                tvNum?.text = "${etComment?.text?.length}/800"
            }
        })

        tvSubmit?.setOnClickListener {


            // Input that is empty or only whitespace is refused before the button is disabled, so
            // the user can simply try again.
            if (StringUtils.isSpace(etComment?.text.toString())) {
                ToastUtils.show(getString(R.string.input_analyze_content_tip))
                return@setOnClickListener
            }
            var currenTime = ""
            val sbVoiceUrl = StringBuilder()
            val sbVoiceContent = StringBuilder()
            val sbPhotoUrlPath = StringBuilder()
            val sbPhotoUrl = StringBuilder()
            // URLs from an earlier attempt are cleared, so they do not count toward this attempt's
            // completion check.
            commentImage.clear()

            // The button stays disabled while the submit is in progress. Only onFailed turns it
            // back on; on success the activity finishes.
            it.isEnabled = false
            // A size above 1 means there is at least one entry besides the placeholder. The
            // placeholder's empty content is skipped by the isSpace check in any case.
            if (voiceAdapter?.data?.size!! > 1) {
                voiceAdapter?.data?.forEach { item ->

                    if (!StringUtils.isSpace(item.content)) {

                        // Each clip adds its content to sbVoiceContent and "content|date" to
                        // sbVoiceUrl, each followed by a comma. The trailing comma is cut off
                        // later with lastIndexOf.
                        sbVoiceContent.append(item.content)
                        sbVoiceContent.append(",")

                        sbVoiceUrl.append(item.content)
                        sbVoiceUrl.append("|")
                        sbVoiceUrl.append(item.date)
                        sbVoiceUrl.append(",")
                    }

                }

            }


            val expectedCount = imageAdapter?.data?.count { entry ->
                !StringUtils.isSpace(entry.content) && File(entry.content).let { f -> f.isFile && f.exists() }
            } ?: 0
            // When image files exist, the loading indicator is shown and the submit waits for the
            // upload callbacks instead of running here.
            if (imageAdapter?.data?.size!! > 1 && expectedCount > 0) {

                viewmodel.loadingChange.showLoading.postValue("loading")

                imageAdapter?.data?.forEach { item ->

                    if (!StringUtils.isSpace(item.content)) {
                        sbPhotoUrlPath.append(item.content)
                        sbPhotoUrlPath.append(",")

                        // Only paths that point to an existing regular file are uploaded, though
                        // every non-empty path is still recorded in sbPhotoUrlPath.
                        val file = File(item.content)
                        if (file.isFile && file.exists()) {

                            // The remote time is in seconds, so it is multiplied by 1000 to
                            // milliseconds before being formatted as the date part of the key.
                            currenTime =
                                DateUtils.dateFormatYYYY_MM_DD(SaveSystemUtil.getRemoteTime() * 1000)
                            // The key combines that date with the MD5 of the current millis plus
                            // the file name, followed by the original extension. For example,
                            // "a.jpg" gives "<md5>.jpg", while a name without a dot gives a key
                            // ending in ".".
                            val s3Key = AmazonS3Manager.getInstances().initKey(
                                currenTime,
                                MD5.encrypt(System.currentTimeMillis().toString() + file.name) + "." + item.content.substringAfterLast(
                                    ".",
                                    ""
                                )
                            )

                            // The listener is registered on the shared manager instance just
                            // before each file's upload starts.
                            AmazonS3Manager.getInstances().setUploadListener(object : UploadListener{

                                override fun onFailed() {
                                    ToastUtils.show("fail")
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    it.isEnabled = true
                                }

                                override fun onComplete(url: String) {


                                    // The expected count is the number of images whose path is an
                                    // existing file. For example, 3 such images make the submit
                                    // wait for 3 URLs.
                                    commentImage.add(url)
                                    // Submit once every selected image has been uploaded
                                    if (commentImage.size == expectedCount) {

                                        viewmodel.loadingChange.dismissLoading.postValue(true)
                                        // The final URL is appended without a comma, and earlier
                                        // ones get a comma in the else branch, so sbPhotoUrl is
                                        // comma-joined in the order the uploads completed.
                                        sbPhotoUrl.append(url)

                                        val replace1 =
                                            if (!StringUtils.isSpace(sbVoiceContent.toString()))
                                                // This drops the trailing comma, turning "a,b," into
                                                // "a,b".
                                                sbVoiceContent.toString()
                                                    .substring(
                                                        0,
                                                        sbVoiceContent.toString().lastIndexOf(",")
                                                    )
                                            else ""

                                        val replace2 =
                                            if (!StringUtils.isSpace(sbVoiceUrl.toString())) sbVoiceUrl.toString()
                                                .substring(
                                                    0,
                                                    sbVoiceUrl.toString().lastIndexOf(",")
                                                ) else ""

                                        val replace3 = sbPhotoUrlPath.toString()
                                            .substring(0, sbPhotoUrlPath.toString().lastIndexOf(","))
                                        TSLog.e("sendImMsg", "end===photo=======$replace3")

                                        // The call sends the profile id, the fixed "2", the text,
                                        // the joined voice contents and the joined photo URLs. Its
                                        // result reaches the observer in initDataObserver.
                                        viewmodel.updateComment(
                                            profileId!!,
                                            "2",
                                            etComment?.text.toString(),
                                            replace1,
                                            sbPhotoUrl.toString()
                                        )

                                    } else {
                                        sbPhotoUrl.append(url)
                                        sbPhotoUrl.append(",")
                                    }

                                }

                                override fun onProgress(id: Int, bytesCurrent: Long, bytesTotal: Long) {

                                }

                                // A failed transfer dismisses the loading indicator and shows the
                                // exception message.
                                override fun onError(id: Int, ex: java.lang.Exception) {

                                    ToastUtils.show("error " + ex.message)
                                    viewmodel.loadingChange.dismissLoading.postValue(true)
                                    it.isEnabled = true
                                }
                            })


                            // Each image is stored under the "photo/" prefix of the generated key.
                            AmazonS3Manager.getInstances().uploadFile("photo/$s3Key", file)
                        }


                    }
                }


            } else {

                // With no images, the same joining is done and the submit is sent at once, with an
                // empty photo string.
                val voiceContent =
                    if (!StringUtils.isSpace(sbVoiceContent.toString()))
                        sbVoiceContent.toString()
                            .substring(0, sbVoiceContent.toString().lastIndexOf(","))
                    else ""

                val voiceUrl = if (!StringUtils.isSpace(sbVoiceUrl.toString())) sbVoiceUrl.toString()
                    .substring(
                        0,
                        sbVoiceUrl.toString().lastIndexOf(",")
                    ) else ""


                viewmodel.updateComment(
                    profileId!!,
                    "2",
                    etComment?.text.toString(),
                    voiceContent,
                    sbPhotoUrl.toString()
                )
            }


        }

    }


    private fun initRecyImage() {
        // Images are laid out in four columns.
        val layoutManager = GridLayoutManager(this, 4)
        recyImage?.layoutManager = layoutManager
        imageAdapter = CommentImageAdapter()
        recyImage?.adapter = imageAdapter

        imageList.clear()
        // The list is seeded with only the placeholder, which shows as the add cell.
        imageList.add(CommentVoiceItemBean("", "", "0", false, ""))
        imageAdapter?.setNewInstance(imageList)
        imageAdapter?.setOnItemChildClickListener { _, view, postion ->

            when (view.id) {
                R.id.con_add_image -> {

                    imageAddPos = postion

                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(2)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isEnableCrop(false)
                        .maxSelectNum(11 - imageAdapter?.data?.size!!)
                        .closeAndroidQChangeWH(true)
                        .forResult(80)
                }

                R.id.icon_delect_image -> {

                    // If the list had been trimmed at ten, deleting one image brings the add
                    // placeholder back at index 9.
                    imageAdapter?.remove(postion)
                    if (isDetealImage) {
                        isDetealImage = false
                        imageAdapter?.addData(
                            9,
                            CommentVoiceItemBean("", "", "0", false, "")
                        )
                    }

                }

                R.id.iv_comment_image -> {

                    // Only real paths go to the viewer. The placeholder is always last, so the
                    // tapped adapter position also indexes this filtered list.
                    val imageList = ArrayList<String>()
                    imageAdapter?.data?.forEach { item ->

                        if (StringUtils.isSpace(item.content).not()) {
                            imageList.add(item.content)
                        }
                    }

                    val intent = Intent(this, BitmapPictureActivity::class.java)
                    intent.putStringArrayListExtra("imageList", imageList)
                    // The extra key "positon" must be read with exactly this spelling.
                    intent.putExtra("positon", postion)
                    startActivity(intent)

                }

            }
        }
    }

    private fun initRecyVoice() {

        // Voice clips are laid out in two columns.
        val layoutManager = GridLayoutManager(this, 2)
        recyVoice?.layoutManager = layoutManager
        voiceAdapter = CommentVoiceAdapter()
        recyVoice?.adapter = voiceAdapter

        // voiceList is empty on the first call, so this adds the single placeholder.
        if (voiceList.size < 10) {
            voiceList.add(CommentVoiceItemBean("", "", "0", false, ""))
        }

        voiceAdapter?.setNewInstance(voiceList)
        voiceAdapter?.setOnItemChildClickListener { adapter, view, postion ->

            if (view.id == R.id.con_add) {
                // The keyboard is hidden before the recording fragment covers the screen.
                hideKeyboard()
                val fragment = AddVoiceFragment()
                fragment.setListener(object : AddVoiceFragment.VoiceComment {
                    override fun addVoiceUrl(duration: String, voiceUrl: String) {

                        // The new clip takes the placeholder's position, which pushes the
                        // placeholder one step later.
                        voiceAdapter?.addData(
                            postion, CommentVoiceItemBean(
                                voiceUrl, duration, "1",
                                false, ""
                            )
                        )

                        // Past ten entries, the entry at index 10 is dropped and isDeteal is set,
                        // so the next delete restores the add cell.
                        if (voiceList.size > 10) {
                            isDeteal = true
                            voiceAdapter?.remove(
                                voiceAdapter?.data?.get(10) ?: CommentVoiceItemBean(
                                    "", "", "0",
                                    false, ""
                                )
                            )
                        }
                    }
                })
                fragment.currentType = "1"
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                // The fragment is added to the back stack, so pressing back closes it and returns
                // to this screen.
                fragmentTransaction.replace(R.id.fl_fragment, fragment).addToBackStack("Edit")
                fragmentTransaction.commit()

            } else if (view.id == R.id.icon_delect) {

                voiceAdapter?.remove(postion)
                if (isDeteal) {
                    isDeteal = false
                    voiceAdapter?.addData(
                        9, CommentVoiceItemBean(
                            "", "", "0",
                            false, ""
                        )
                    )
                }

            } else if (view.id == R.id.view_back_voice) {

                // Tapping a clip plays the clip stored at that position.
                val uiMessage = voiceAdapter?.data?.get(postion)
                playVoiceMessage(uiMessage, postion)
            }
        }
    }

    /**
     * The clip's content is parsed as a Uri and played through AudioPlayManager. The start, stop
     * and complete callbacks set isPlaying and refresh the row at the captured position, so the
     * adapter can show whether the clip is playing.
     */
    private fun playVoiceMessage(uiMessage: CommentVoiceItemBean?, postion: Int) {
        if (uiMessage != null) {
            val uri = Uri.parse(uiMessage.content)
            AudioPlayManager.getInstance().startPlay(
                this.applicationContext, uri, true,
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

    /**
     * If the layout has no loading_layout, the activity itself is used as the load target.
     */
    override fun getLoadTarget(): Any? = findViewById<View>(R.id.loading_layout) ?: this


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK is treated as a gallery result, whatever the request code.
        when (resultCode) {
            RESULT_OK -> {
                val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Every picked item is inserted at the same imageAddPos, so a batch ends up in
                // reverse order. For example, picking A and then B at position 0 gives B, A,
                // placeholder.
                for (item in selectList) {
                    imageAdapter?.addData(
                        imageAddPos, CommentVoiceItemBean(
                            item.realPath, "", "1",
                            false, ""
                        )
                    )

                    // Past ten entries, the entry at index 10 is removed and isDetealImage is set,
                    // matching the voice grid's rule.
                    if (imageAdapter?.data!!.size > 10) {
                        isDetealImage = true
                        imageAdapter?.remove(
                            imageAdapter?.data?.get(10) ?: CommentVoiceItemBean(
                                "", "", "0",
                                false, ""
                            )
                        )
                    }
                }


            }
        }


    }

    /**
     * Holds the URLs of uploads that finished in the current submit; its size is compared with the
     * expected image count.
     */
    private val commentImage: MutableList<String> = ArrayList()
    override fun onDestroy() {

        // Pending uploads are cancelled and the listener is cleared, so no callbacks reach this
        // activity after it is destroyed.
        AmazonS3Manager.getInstances().cancel()
        AmazonS3Manager.getInstances().setUploadListener(null)

        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Any clip still playing is stopped when the screen is left.
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun initDataObserver() {

        // Any value emitted by updateComment is treated as success: the result is set to RESULT_OK
        // and the screen closes.
        viewmodel.updateComment.observe(this) {
            setResult(RESULT_OK, Intent())
            finish()
        }


    }

    override fun initViewModel(): TrainViewModel {
        // The ViewModel is scoped to this activity.
        return ViewModelProvider(this).get(TrainViewModel::class.java)
    }
}
