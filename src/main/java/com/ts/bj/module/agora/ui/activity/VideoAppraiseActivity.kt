/*
 * Shows the end-of-call appraisal screen. It reads the call's id, target user, channel and
 * duration from the launching intent, then asks the view model for the tag configuration and, a
 * second later, for the call summary. The observed results fill the tag flow layout, avatar, name,
 * duration and, for one account and package combination, the income fields. The rating bar writes
 * its score into the view model, and selected tag positions are mapped back to the stored config
 * items by index. Submitting and leaving by back both call the same upload routine, and the
 * isUpload flag keeps a back press after submit from sending a second comment.
 */
package com.ts.bj.module.agora.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.appraise.VideoEndConfBeanV2
import com.ts.bj.libcommon.bean.appraise.VideoEndConfItem
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.ui.view.RatingBar
import com.ts.bj.module.agora.viewmodel.VideoAppraiseViewModel
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoAppraiseActivity: BaseActivity<VideoAppraiseViewModel>() {

    /**
     * Set only by the submit click; while it is false, onBackPressed uploads whatever has been
     * entered before closing.
     */
    private var isUpload = false

    private var values: VideoEndConfBeanV2? = null
    private var videoId: String = ""
    private var targetUid: String = ""
    /**
     * Holds the list last given to the tag adapter, so positions from TagFlowLayout.selectedList
     * index into the same items; it stays empty until the config arrives, and getCommentId then
     * returns two empty strings.
     */
    private var datas: List<VideoEndConfItem> = ArrayList()
    override fun initViewModel(): VideoAppraiseViewModel =
        ViewModelProvider(this).get(VideoAppraiseViewModel::class.java)

    override fun initView() {
        translucentStatusBar()
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // The rating is truncated to an Int before it is stored in the view model; viewmodel.score
        // is later read as the star value.
        findViewById<RatingBar>(R.id.rating_bar)
            .onRatingChangeListener = RatingBar.OnRatingChangeListener {
                ratingCount ->
            viewmodel.score = ratingCount.toInt()
            TSLog.i("VideoAppraiseActivity===","setOnRatingChangeListener-------$ratingCount")
        }
        findViewById<AppCompatTextView>(R.id.tv_submit).setOnClickListener {
            // The flag and the disabled button together stop a repeated tap or a later back press
            // from sending a second comment while the first is in flight.
            isUpload = true
            findViewById<AppCompatTextView>(R.id.tv_submit).isEnabled = false
            TSLog.e("VideoAppraiseActivity===","---tv_submit----"+getCommentId(findViewById<TagFlowLayout>(R.id.recy_appraise)?.selectedList!!))
            commentUpload(getCommentId(findViewById<TagFlowLayout>(R.id.recy_appraise)?.selectedList),
                findViewById<AppCompatEditText>(R.id.et_evaluate).text.toString(),videoId,viewmodel.score,targetUid)
        }

    }

    /**
     * Also reached from the back icon, so both exits upload the current rating, tags and text
     * unless submit already did; the activity finishes through super whatever the upload result.
     */
    override fun onBackPressed() {
        if (!isUpload) {
            commentUpload(getCommentId(findViewById<TagFlowLayout>(R.id.recy_appraise)?.selectedList),
                findViewById<AppCompatEditText>(R.id.et_evaluate).text.toString(),videoId,viewmodel.score,targetUid)
        }
        super.onBackPressed()
    }

    override fun layoutId(): Int = R.layout.activity_video_appraise

    override fun initData() {
        val intent = intent
        // getStringExtra yields null when the extra is absent, and toString on that gives the text
        // "null", so these fields are never Kotlin null.
        videoId = intent.getStringExtra("id").toString()
        targetUid = intent.getStringExtra("target_uid").toString()
        val channelName = intent.getStringExtra("channel_name").toString()
        val duration = intent.getIntExtra("duration",0)
        showLoading()
        viewmodel.loadCommentConf()
        // The summary request runs on lifecycleScope after 1000 ms, so it is cancelled if the
        // activity is destroyed before the delay ends.
        lifecycleScope.launch {
            delay(1000)
            viewmodel.getVideoEnd(videoId,channelName,duration.toString())
        }
    }

    override fun initDataObserver() {
        viewmodel.commentConf.observe(this) {
            values = it
            // A null or empty tag list leaves the layout without an adapter, and datas stays as it
            // was.
            if (!it.list.isNullOrEmpty()) {
                findViewById<TagFlowLayout>(R.id.recy_appraise)?.adapter = getAdapter(it.list)
            }
        }
        viewmodel.videoEndBean.observe(this) {
            loadSuccess()
            val url = StringUtils.getSpliteUrl(it.avatar,
                """${UIUtil.dip2px(84)}x${UIUtil.dip2px(112)}/""",
                """/thumb_${UIUtil.dip2px(84)}_${UIUtil.dip2px(112)}/""")
            GlideEngine.createGlideEngine().loadImage(this@VideoAppraiseActivity, url,
                findViewById<CustomImageView>(R.id.avatar_video))
            findViewById<AppCompatTextView>(R.id.tv_video_name).text = it.nickname
            findViewById<AppCompatTextView>(R.id.tv_video_time_item).text = it.call_duration
            // The income row is shown only when the account gender is "2" and the running package
            // matches this name; otherwise it is hidden.
            if (AccountManager.instances.gender == "2"
                && AppUtils.getAppPackageName() == "com.ts.lisa.anchor") {
                findViewById<LinearLayout>(R.id.anchor_income).visibility =View.VISIBLE
                // Each income field falls back to "0" when StringUtils.isSpace reports the server
                // value as blank.
                if (StringUtils.isSpace(it.video_call_golds)) {
                    findViewById<AppCompatTextView>(R.id.tv_gold).text = "0"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_gold).text = it.video_call_golds
                }
                if (StringUtils.isSpace(it.video_call_diamonds)) {
                    findViewById<AppCompatTextView>(R.id.tv_jewel).text = "0"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_jewel).text = it.video_call_diamonds
                }
                if (StringUtils.isSpace(it.gift_diamonds)) {
                    findViewById<AppCompatTextView>(R.id.tv_gift).text = "0"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_gift).text = it.gift_diamonds
                }
            } else {
                findViewById<LinearLayout>(R.id.anchor_income).visibility =View.GONE
            }
        }
    }

    /**
     * Falls back to the activity itself when the layout has no loading_layout view.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun loadFail(errorCode: Int) {
    }

    private fun getAdapter(vals: List<VideoEndConfItem>): TagAdapter<VideoEndConfItem> {
        // Must be stored here before any selection, since getCommentId reads datas, not the
        // adapter, to turn positions into ids.
        datas = vals
        val mInflater = LayoutInflater.from(this)
        return object : TagAdapter<VideoEndConfItem>(vals) {
            override fun getView(parent: FlowLayout?, position: Int, t: VideoEndConfItem?): View {
                val view = mInflater.inflate(R.layout.item_appraise, findViewById<TagFlowLayout>(R.id.recy_appraise), false)
                val message = view.findViewById<AppCompatTextView>(R.id.item_appraise_str)
                message.text = t?.name
                // Every tag is created in the gray unselected style; onSelected and unSelected
                // switch the same text view between red and gray.
                message.background = ContextCompat.getDrawable(mContext,R.drawable.bg_appraise_gray)
                message.setTextColor(ContextCompat.getColor(mContext,R.color.color_999))
                return view
            }

            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                val message: AppCompatTextView = view!!.findViewById(R.id.item_appraise_str)
                message.background = ContextCompat.getDrawable(mContext,R.drawable.bg_appraise_red)
                message.setTextColor(ContextCompat.getColor(mContext,R.color.color_ff6467))
            }


            override fun unSelected(position: Int, view: View?) {
                super.unSelected(position, view)
                val message: AppCompatTextView = view!!.findViewById(R.id.item_appraise_str)
                message.background = ContextCompat.getDrawable(mContext,R.drawable.bg_appraise_gray)
                message.setTextColor(ContextCompat.getColor(mContext,R.color.color_999))
            }
        }
    }

    /**
     * Joins the id and title of each selected tag with commas, in the set's iteration order, and
     * returns them as [ids, titles]. Example: datas ids 7, 9, 12 and selection {0, 2} give
     * ["7,12", title0 + "," + title2]. Positions outside datas are skipped, and no data, no
     * selection or only invalid positions leave both entries "".
     */
    private fun getCommentId(select: MutableSet<Int>?): Array<String> {
        val tagResult : Array<String> = arrayOf("","")
        var idResult = ""
        var titleResult = ""
        if (datas.isNotEmpty()) {
            if (!select.isNullOrEmpty()) {
                TSLog.e("VideoAppraiseActivity===","--size-----"+datas.size)
                for (index in select) {
                    TSLog.e("VideoAppraiseActivity===","---select pos ---- "+index)
                    if (index >= 0 && index < datas.size) {
                        TSLog.e("VideoAppraiseActivity===","---id----"+datas[index].id)
                        idResult += (datas[index].id + ",")
                        titleResult += (datas[index].title + ",")
                    }
                }
                if (idResult.isNotEmpty()) {
                    // Drops the trailing comma added after the last item.
                    idResult = idResult.substring(0,idResult.length - 1)
                    tagResult[0] = idResult
                }
                if (titleResult.isNotEmpty()) {
                    titleResult = titleResult.substring(0, titleResult.length - 1)
                    tagResult[1] = titleResult
                }
            }
        }
        return tagResult
    }

    /**
     * 保存数据
     * @param tags 选中标签的 id 与标题
     * @param isDefault 上传失败时是否直接关闭页面
     */
    private fun commentUpload(tags: Array<String>,
        commentContent: String,videoId: String, star: Int?,targetUid: String,
        isDefault: Boolean = true) {
        // tags must have at least two entries: index 0 is the joined ids and index 1 the joined
        // titles, as getCommentId builds them.
        val tagIds = tags[0]
        val tagNames = tags[1]
        var starStr = ""
        // A missing score becomes "" here and then null in the request, the same as empty tags and
        // comment text.
        if (star != null) {
            starStr = star.toString()
        }
        // Analytics gets the raw strings, including empty ones, before they are turned into nulls
        // for the request.
        SensorUtils.sensorsDataVideoEva(starStr,tagNames,commentContent,targetUid)
        viewmodel.putComment(tagIds.ifEmpty { null }, commentContent.ifEmpty { null},videoId, starStr.ifEmpty { null }, tagNames.ifEmpty { null },targetUid,
            {
                //上传成功
                supportFinishAfterTransition()
            },{
                //上传失败
                if (isDefault) {
                    // With the default isDefault of true, used by both callers, a failed upload
                    // still closes the page; only a false value keeps it open and re-enables
                    // submit for a retry.
                    supportFinishAfterTransition()
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_submit)?.isEnabled = true
                }
            }
        )
    }
}
