/*
 * Shows another user's profile and lets the viewer follow, message, say hi to, video-call, copy
 * details from, or apply for the social accounts of that user. initData takes the target uid from
 * the intent and asks the view model for the profile, block state, say-hi switch, free-card count
 * and social config. The initDataObserver observers write each LiveData result back into the
 * views, and setUi builds the banner, tags, follow button and voice intro from the profile. The
 * click handlers set up in initView read the shared fields (uid, currentBlockType,
 * recommendDetail, freeNum) and the cached say-hi switch before routing to a chat, a dialog or the
 * video-waiting screen.
 */
package com.ts.bj.module.main.detail

import android.Manifest
import android.graphics.drawable.AnimationDrawable
import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.flexbox.FlexboxLayoutManager
import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.jalrivio.lib.im.manager.ImUserManager
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.PhotoData
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.bean.user.BlockItem
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.dialog.SayHiMatchingDialog
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.BlackManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.utils.onMultiClickListener
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.BannerImageAdapter
import com.ts.bj.module.main.adapter.DetailAccountAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import io.rong.imkit.RongIM
import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.InformationNotificationMessage

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements IAudioPlayListener so the voice-intro player reports start, stop and completion here
 * to animate the play icon. It implements PermissionCallbacks so EasyPermissions can hand back the
 * result of the video-call permission request.
 */
@Route(path = "/main/detail")
class MainDetailPageActivity : BaseActivity<MainDetailPageViewModel>(),
    IAudioPlayListener, EasyPermissions.PermissionCallbacks {

    /**
     * Set in initView and given a new adapter every time setUi receives profile data.
     */
    private lateinit var bannerView: Banner<PhotoData, BannerImageAdapter>
    private lateinit var interestAdapter: DetailInterestAdapter
    private lateinit var bannerAdapter: BannerImageAdapter
    /**
     * The view fields below are looked up once in initView and stay nullable, so every later use
     * goes through a safe call.
     */
    var messageTv: View? = null
    var doubleLayout: View? = null
    /**
     * URL part of the profile audio string, taken from before its last "|" in setUi. It is played
     * or stopped by the profile_audio click.
     */
    private var voiceUri: String? = null
    var sayHiTv: View? = null
    var video: View? = null
    var progress: ProgressBar? = null
    /**
     * When set, onPause and onDestroy release its player and onPageSelected pauses it once the
     * banner leaves page 0.
     */
    var videoHolder : BannerImageAdapter.VideoViewHolder? = null
    /**
     * Small placeholder id passed in through the intent extra "defRes" (0 when absent). setUi maps
     * it to the matching large banner placeholder.
     */
    var defaultResId: Int? = 0
    @JvmField
    var uid: String? = null
    /**
     * Last black_type from the block query. The say-hi button only sends while it is "0"; "1" and
     * "2" show gender-specific toasts instead. It starts at "0", so say-hi works before the query
     * answers.
     */
    private var currentBlockType: String = "0"
    /**
     * Starts from the free-card count. Each "hang_up" event lowers it by one for non-official
     * targets, and it drives the tv_detail_free badge.
     */
    var freeNum = 0
    var accountAdapter: DetailAccountAdapter? = null
    /**
     * Name of the social-account item whose apply button was tapped last.
     */
    private var chatMediaInt: String = ""

    /**
     * True when the target uid is found in officialId. It stops the free-card count from dropping
     * on hang-up.
     */
    var isOfficial = false

    // 免费牌
    var freeCardBean : AccountFreeCardBean? = null

    /**
     * Profile last passed to setUi. It supplies avatar, name, gender and age to the video-waiting
     * route and to the IM user cache after a say-hi.
     */
    var recommendDetail: RecommendDetail? = null

    //video权限申请code
    private val REQUESTVIDEO = 1010

    //视频电话权限组
    val perms: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 (TIRAMISU) storage access is requested through the separate READ_MEDIA_*
        // permissions, alongside microphone and camera.
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        // Before API 33 the single WRITE_EXTERNAL_STORAGE permission covers storage.
        arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Frame animation shown on profile_audio_play while the voice intro plays. onStart starts it
     * and onStop/onComplete stop it.
     */
    private var animationDrawable: AnimationDrawable? = null // 声音动画

    override fun layoutId() = R.layout.activity_main_detail_page

    /**
     * Only wires views and listeners. All data arrives later through initData and the observers.
     */
    override fun initView() {
        // The cast requires profile_voice_play to be an animation-list drawable.
        animationDrawable = ResourcesCompat.getDrawable(resources, R.drawable.profile_voice_play, null) as AnimationDrawable
        progress = findViewById(R.id.progress_loading)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = FlexboxLayoutManager(mContext)
        // Flexbox lets the tag chips wrap onto new lines.
        recyclerView.layoutManager = layoutManager as RecyclerView.LayoutManager
        // Starts empty; setUi fills it with the profile's tags.
        interestAdapter = DetailInterestAdapter(null)
        recyclerView.adapter = interestAdapter
        findViewById<ImageView>(R.id.title_report).setOnClickListener {
            ReportBottomDialog(this, mContext).show()
        }
        bannerView = findViewById(R.id.banner)
        findViewById<ImageView>(R.id.title_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.iv_follow).setOnClickListener {
            // Acts only once the profile has loaded. It sends the opposite of the current state:
            // is_follow "1" sends follow(uid, "2"), anything else sends "1". The result returns
            // through getFollowStatus.
            if (!uid.isNullOrEmpty() && viewmodel.getDetailData().value != null) {
                val isFollow = if (viewmodel.getDetailData().value?.is_follow == "1") "2" else "1"
                viewmodel.follow(uid!!, isFollow)
            }
        }
        messageTv = findViewById(R.id.message)
        doubleLayout = findViewById(R.id.double_layout)
        video = findViewById(R.id.video)
        messageTv?.setOnClickListener {
            // Viewers whose gender is "2" must be certified. Certification 0 or 5 posts error code
            // 2057 instead of opening the chat.
            if (AccountManager.getInstances().gender == "2") { //女生聊天
                if(AccountManager.getInstances().certification == 0 ||
                    AccountManager.getInstances().certification == 5){
                    RequestErrorCodeManager.getInstances().post(2057, getString(R.string.no_complete_real_person_certification))
                }else{ //通过认证用户
                    // With the temporary-conversation switch on, the chat opens directly.
                    // Otherwise MessageCheckCallback decides after IMHelper checks the local
                    // message history.
                    if(sendCheckSayHi()){
                        RouteUtils.routeToConversationActivity(
                            mContext,
                            Conversation.ConversationType.PRIVATE,
                            uid,
                            Bundle().apply {
                                // The chat title comes from the username view, so it shows
                                // whatever setUi last displayed.
                                putString("title", findViewById<TextView>(R.id.username).text.toString())
                            }
                        )
                    }else{
                        IMHelper.getInstance().checkMessageFromLocal(uid.toString(),"",ChatClickHandler(this))
                    }
                }
            } else {
                // Every other viewer opens the chat directly, after tagging the chat source label
                // on the application.
                BaseApplication.getSInstance().chatFrom = "他人主页"
                RouteUtils.routeToConversationActivity(
                    mContext,
                    Conversation.ConversationType.PRIVATE,
                    uid,
                    Bundle().apply {
                        putString("title", findViewById<TextView>(R.id.username).text.toString())
                    }
                )
            }
        }
        // 打招呼
        sayHiTv = findViewById(R.id.sayHiTv)
        // Branches on the block state kept from the last SetBlackBean.
        sayHiTv?.setOnClickListener {
            when (currentBlockType) {
                "0" -> {
                    val matchingConf = AccountManager.getInstances().matchingConf
                    // When the AppUtils check holds and matchingConf exists with sayhi_switch
                    // anything but "true", a matching dialog opens instead of a say-hi request.
                    if (AppUtils.appIsLisaAnchorGirl() && matchingConf !=null && matchingConf.sayhi_switch != "true") { //女生
                        SayHiMatchingDialog(this, 0).show()
                    }else {
                        // Disabled until getSayHiStatus answers. Status 3 re-enables the button,
                        // and statuses 1 and 2 hide it.
                        sayHiTv?.isEnabled = false
                        viewmodel.sayHi(uid.toString())
                    }
                }
                "1" -> {
                    if (AccountManager.getInstances().gender == "1") {
                        ToastUtils.show(R.string.main_block_send_one_female)
                    } else {
                        ToastUtils.show(R.string.main_block_send_one_male)
                    }
                }
                "2" -> {
                    if (AccountManager.getInstances().gender == "1") {
                        ToastUtils.show(R.string.main_block_send_two_female)
                    } else {
                        ToastUtils.show(R.string.main_block_send_two_male)
                    }
                }
            }
        }

        // Checks first whether the target has blocked the viewer. If blocked, a tip dialog opens.
        // Otherwise the button is disabled and the ban status is requested, and that observer
        // re-enables it.
        findViewById<View>(R.id.video).setOnClickListener(object : onMultiClickListener() {
            override fun onMultiClick(v: View) {
                viewmodel.getBlackSet(
                    uid!!,
                    {
                        if (it.black_type != "0") { // 被拉黑了
                            BlackTypeHandler(this@MainDetailPageActivity)(it)
                        } else {
                            video?.isEnabled = false
                            BlackTypeHandler(this@MainDetailPageActivity)(it)
                        }
                    },
                    {
                        //查询用户拉黑状态失败，则默认用户没有被拉黑
                        video?.isEnabled = false
                        // A failed block query is handled the same as "not blocked".
                        BanFailHandler(this@MainDetailPageActivity)(it)
                    }
                )
            }
        })

        // Tapping the name copies it to the clipboard and reports the copy with the uid.
        findViewById<TextView>(R.id.username)?.setOnClickListener {
            val userName  = findViewById<TextView>(R.id.username)?.text.toString()
            mainCopy(userName)
            SensorUtils.sensorsCopyName(userName,uid)
        }

        findViewById<AppCompatTextView>(R.id.tv_uid).setOnClickListener {
            uid?.let { it1 -> mainCopy(it1) }
        }

        // One button toggles the voice intro. Playback callbacks arrive in onStart, onStop and
        // onComplete below.
        findViewById<LinearLayout>(R.id.profile_audio).setOnClickListener{
            if (!AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().startPlay(mContext, Uri.parse(voiceUri), false, this)
            } else {
                AudioPlayManager.getInstance().stopPlay()
            }
        }
        accountAdapter = DetailAccountAdapter(this)
        findViewById<RecyclerView>(R.id.recy_social)?.adapter = accountAdapter
        // Applying for a social account records the item name and the tap time, then runs the
        // block query with the item's method. Its SetBlackBean then carries a non-empty type,
        // which the observer handles separately from the initial block query.
        accountAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as MineSocialBean
            when (view.id) {
                R.id.tv_social_apply -> {
                    chatMediaInt = data.name
                    val jsonObject = JSONObject()
                    jsonObject.put("name",chatMediaInt)
                    val sendTime = System.currentTimeMillis()
                    uid?.let { viewmodel.getBlackSet(it, data.method,sendTime) }
                }
            }
        }
    }

    /**
     * Reads the intent extras and sends the first requests. All profile requests depend on uid.
     */
    override fun initData() {
        defaultResId = intent.getIntExtra("defRes", 0)
        uid = intent.getStringExtra("uid")
        // Requested whether or not uid is set, because sendCheckSayHi reads its cached value.
        viewmodel.getSayHiImLimit() //需判断是否可以打招呼（是否打开临时会话功能开关）

        if (uid != null) {
            viewmodel.detailDataRequest(uid!!)
            viewmodel.getBlackSet(uid!!)
            // 主播不需要展示免费牌
            if (!AppUtils.appIsLisaAnchor()) {
                viewmodel.loadFreeCard()
            }
            val officialId = AccountManager.getInstances().officialId
            if (officialId != null) {
                // For an official target the badge shows and the social config is never requested.
                // For any other target the badge hides and the social config is fetched. If
                // officialId is null, neither happens.
                if (officialId.contains(uid!!)) {
                    isOfficial = true
                    findViewById<TextView>(R.id.id_official)?.visibility = View.VISIBLE
                } else {
                    isOfficial = false
                    findViewById<TextView>(R.id.id_official)?.visibility = View.GONE
                    viewmodel.getSocialConfig()
                }
            }
            // A separate list controls the iv_offer_mark icon, independent of officialId.
            val officialList = AccountManager.getInstances().officialList
            if (officialList != null) {
                if (officialList.contains(uid)) {
                    findViewById<ImageView>(R.id.iv_offer_mark)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_offer_mark)?.visibility = View.GONE
                }
            }
        }
    }

    override fun initViewModel() =
        ViewModelProvider(this).get(MainDetailPageViewModel::class.java)

    /**
     * Falls back to the activity itself when the layout has no loading_layout view.
     */
    override fun getLoadTarget(): Any {
        return findViewById(R.id.loading_layout) ?: this
    }

    /**
     * Releases the banner video, shows its cover again and stops the voice intro, so neither keeps
     * playing while the page is hidden.
     */
    override fun onPause() {
        super.onPause()
        videoHolder?.let {
            it.videoView?.release()
            it.video?.visibility = android.view.View.VISIBLE
            progress?.visibility = android.view.View.GONE
        }
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    /**
     * Repeats the pause cleanup, drops the holder and clears the keep-screen-on window flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoHolder?.let {
            it.videoView?.release()
            it.video?.visibility = android.view.View.VISIBLE
            progress?.visibility = android.view.View.GONE
            videoHolder = null
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (AudioPlayManager.getInstance().isPlaying) {
            AudioPlayManager.getInstance().stopPlay()
        }
    }

    override fun initDataObserver() {
        // Non-blank text from the account-apply response opens the level-limit dialog of type
        // "account". Blank text means the apply succeeded.
        viewmodel.getAccountApply().observe(this) {
            if (!StringUtils.isSpace(it.text)) {
                showLevelLimitDialog(it.text!!, "account")
            }else{
                ToastUtils.show(getString(R.string.account_suc))
            }
        }

        // isBan 0 allows a call. While SaveSystemUtil.getVideoCall() is true, the tip dialog opens
        // instead and saveVideoCall() is called. Otherwise the call starts unless the small window
        // is showing. A non-zero isBan shows the remark. In every case the video button is
        // re-enabled here.
        viewmodel.getBanUserStatus().observe(this, {
            if (it.isBan == 0) { //未被禁用
                if (SaveSystemUtil.getVideoCall()){
                    VideoCallTipDialog(this, ItemClickCallback(this)).show()
                    SaveSystemUtil.saveVideoCall()
                } else if (!BaseApplication.getSInstance().getShowSmallWindows()) {//拨打视频
                    toVideoPlay()
                }
            }else{
                ToastUtils.show(it.remark)
            }
            findViewById<View>(R.id.video).isEnabled = true
        })

        // One LiveData serves two requests. A non-empty type answers a social-account apply, and
        // an empty type answers the initial block query.
        viewmodel.getSetBlackBean().observe(this, object : Observer<SetBlackBean> {
            override fun onChanged(t: SetBlackBean) {
                val setBlackType = t.type
                if (!setBlackType.isNullOrEmpty()) {
                    // black_type "0" means no block, so the account apply goes ahead. Any other
                    // value only inserts a tip message.
                    if (t.black_type != "0") {
                        insertBlackTipMsg(t.black_type!!,t.sendTime ?: System.currentTimeMillis())
                    }else{
                        viewmodel.toApplyAccount(setBlackType, uid!!)
                    }
                } else {
                    // Stored for the say-hi button. "2" also shows a toast at once.
                    currentBlockType = t.black_type!!
                    if (currentBlockType == "2") {
                        ToastUtils.show(R.string.main_you_yet_block)
                    }
                }
            }
        })
        viewmodel.getDetailData().observe(this, object : Observer<RecommendDetail> {
            override fun onChanged(t: RecommendDetail) {
                setUi(t)
            }
        })

        // After the block succeeds, the target is added to BlackManager using the loaded profile.
        // The block change is broadcast on LiveDataBus, and the page closes.
        viewmodel.getBlockAddData().observe(this, object : Observer<BaseData> {
            override fun onChanged(t: BaseData) {
                val detail = viewmodel.getDetailData().value
                if (detail != null) {
                    BlackManager.getInstances().addItem(
                        BlockItem(
                            detail.getUid(),
                            detail.getAvatar(),
                            detail.getNickname(),
                            detail.getGender()
                        )
                    )
                    LiveDataBus.get().with("liveDataBusBlockChange").postValue(true)
                    // Posts the recommendDetail field set in setUi, which holds the same profile
                    // as the LiveData value above.
                    LiveDataBus.get().with("liveDataBusBlockAdd").postValue(recommendDetail)
                }
                showToast("success")
                finish()
            }
        })
        viewmodel.getFollowData().observe(this, DetailDataObserver())
        // Say-hi result codes: 1 succeeded, 2 also swaps the say-hi button for the message and
        // video buttons, and 3 only re-enables the button for another try.
        viewmodel.getSayHiStatus().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                when (t) {
                    1 -> {
                        val recommendDetail = recommendDetail
                        // Broadcasts the profile, or null if setUi never ran.
                        LiveDataBus.get().with("recommenddetailsayhi").postValue(recommendDetail)
                        if (recommendDetail != null){
                            // Builds the same avatar thumbnail URL as setUi, so the IM cache and
                            // the conversation list show one avatar.
                            val spliteUrl = StringUtils.getSpliteUrl(
                                recommendDetail.getAvatar(),
                                UIUtil.dip2px(115).toString() + "x" + UIUtil.dip2px(148) + "/",
                                "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(148) + "/"
                            )
                            val mImUserEntity = ImUserEntity(uid!!,recommendDetail.nickname,spliteUrl,recommendDetail.getAge(),recommendDetail.getGender(),1)
                            IMDbHelper.getInstance().userDao?.insert(mImUserEntity)
                            ImUserManager.getInstance().getImUserFromCache(uid!!)
                        }else{
                            // Without a profile, a user already in the IM cache is marked with
                            // sayHi = 1 and written back.
                            val mImUserEntity = ImUserManager.getInstance().getImUserFromCache(uid!!)
                            if (mImUserEntity != null){
                                mImUserEntity.isSayHi = 1
                                IMDbHelper.getInstance().userDao?.insert(mImUserEntity)
                            }
                        }
                        sayHiTv?.visibility = View.INVISIBLE
                        doubleLayout?.visibility = View.VISIBLE
                        video?.visibility = View.VISIBLE
                    }

                    2 -> {
                        sayHiTv?.visibility = View.INVISIBLE
                        doubleLayout?.visibility = View.VISIBLE
                        video?.visibility = View.VISIBLE
                    }

                    3 -> {
                        sayHiTv?.isEnabled = true
                    }
                }
            }
        })
        // Status 1 means followed. Any other value, null included, shows the unfollowed state. The
        // text margin is 25dp when followed and 35dp otherwise.
        viewmodel.getFollowStatus().observe(this, object : Observer<Int?> {
            override fun onChanged(t: Int?) {
                val ivFollow = findViewById<AppCompatImageView>(R.id.iv_follow)
                val tvFollow = findViewById<AppCompatTextView>(R.id.tv_follow)
                val params = tvFollow.layoutParams as ConstraintLayout.LayoutParams
                when (t) {
                    1 -> {
                        showToastCenter(getString(R.string.main_follow))
                        ivFollow.setImageResource(R.mipmap.main_follow)
                        tvFollow.text = resources.getString(R.string.followed)
                        params.marginStart = UIUtil.dip2px(25)
                    }
                    else -> {
                        showToastCenter(getString(R.string.main_unfollow))
                        ivFollow.setImageResource(R.mipmap.main_unfollow)
                        tvFollow.text = resources.getString(R.string.fellow)
                        params.marginStart = UIUtil.dip2px(35)
                    }
                }
                // The params are assigned back so the new margin gets laid out.
                tvFollow.layoutParams = params
            }
        })
        // The badge shows only while the count is positive.
        viewmodel.freeCard.observe(this, object : Observer<AccountFreeCardBean> {
            override fun onChanged(t: AccountFreeCardBean) {
                freeCardBean = t
                freeNum = t.count
                val tvFree = findViewById<AppCompatTextView>(R.id.tv_detail_free)
                if (freeNum > 0) {
                    tvFree.visibility = View.VISIBLE
                } else {
                    tvFree.visibility = View.GONE
                }
            }
        })
        // Every hang-up spends one free card. For example, freeNum 1 drops to 0 and hides the
        // badge. Further hang-ups keep lowering it below zero, and the badge stays hidden.
        LiveDataBus.get().with("hang_up").observe(this) {
            if (!isOfficial) {
                freeNum--
                val tvFree = findViewById<AppCompatTextView>(R.id.tv_detail_free)
                if (freeNum > 0) {
                    tvFree.visibility = View.VISIBLE
                } else {
                    tvFree.visibility = View.GONE
                }
            }
        }
        // The section hides when the list is empty or when hide contains "1". Otherwise the list
        // feeds accountAdapter.
        viewmodel.getUserSocialConfig().observe(this) {
            if (it.list.isNullOrEmpty() || (!it.hide.isNullOrEmpty() && it.hide.contains("1"))) {
                findViewById<AppCompatTextView>(R.id.tv_social)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.recy_social).visibility = View.GONE
            } else {
                accountAdapter?.setNewInstance(it.list.toMutableList())
                findViewById<AppCompatTextView>(R.id.tv_social)?.visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recy_social).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Renders one profile. It runs on every getDetailData emission and also refreshes the IM
     * caches.
     */
    private fun setUi(data: RecommendDetail) {
        recommendDetail = data
        // The avatar URL is rewritten with two size segments. If dip2px(115) were 345 and
        // dip2px(148) were 444, the segments would be "345x444/" and "/thumb_342_444/".
        val spliteUrl = StringUtils.getSpliteUrl(
            data.getAvatar(),
            UIUtil.dip2px(115).toString() + "x" + UIUtil.dip2px(148) + "/",
            "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(148) + "/"
        )
        // Pushes the trimmed name and thumbnail to the IM user cache and the RongIM user cache, so
        // conversation screens show the same data.
        ImUserManager.getInstance().updateUserInfo(data.getUid(),data.nickname.trim() ,spliteUrl ,data.getAge() ,data.getGender())
        RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(data.getUid(),data.nickname.trim(), Uri.parse(spliteUrl)))

        // Once a say-hi was sent earlier, the message and video buttons replace the say-hi button.
        if (data.sayhi_bool) {
            sayHiTv?.visibility = View.INVISIBLE
            doubleLayout?.visibility = View.VISIBLE
            video?.visibility = View.VISIBLE
        } else {
            sayHiTv?.visibility = View.VISIBLE
            doubleLayout?.visibility = View.INVISIBLE
            video?.visibility = View.INVISIBLE
        }

        findViewById<AppCompatTextView>(R.id.tv_local).text = data.getDiatance()
        findViewById<AppCompatTextView>(R.id.tv_local).visibility =
            if (StringUtils.isSpace(data.getDiatance())) View.GONE else View.VISIBLE

        // The check icon appears only when getVerification() is "2".
        findViewById<AppCompatImageView>(R.id.iv_check).visibility =
            if (data.getVerification() == "2") View.VISIBLE else View.GONE

        // An empty photo list falls back to a single avatar entry, so the banner is never empty.
        var photos = data.getPhotos()
        if (photos.isNullOrEmpty()) {
            photos = mutableListOf(PhotoData(0, data.getAvatar(), 1))
        }
        if (data.getVer_video() != null && !StringUtils.isSpace(
                data.getVer_video()
            ) && photos != null
        ) {
            // A non-blank verification video goes in at index 0 as a "video" item. onPageSelected
            // relies on that when it treats page 0 as the video page.
            photos.add(0, PhotoData(0, data.getVer_video(), 1, "video"))
        }

        // Each small random placeholder maps to its large variant. Any other value, 0 included,
        // falls back by gender: gender 1 gets bg_detail_image_nan and every other gender gets
        // bg_detail_image_nv.
        val bannerDefaultImageResId = when (defaultResId) {
            R.mipmap.ic_default_image_random1 -> R.mipmap.ic_default_image_big_random1
            R.mipmap.ic_default_image_random2 -> R.mipmap.ic_default_image_big_random2
            R.mipmap.ic_default_image_random3 -> R.mipmap.ic_default_image_big_random3
            R.mipmap.ic_default_image_random4 -> R.mipmap.ic_default_image_big_random4
            R.mipmap.ic_default_image_random5 -> R.mipmap.ic_default_image_big_random5
            R.mipmap.ic_default_image_random6 -> R.mipmap.ic_default_image_big_random6
            R.mipmap.ic_default_image_random7 -> R.mipmap.ic_default_image_big_random7
            R.mipmap.ic_default_image_random8 -> R.mipmap.ic_default_image_big_random8
            R.mipmap.ic_default_image_random9 -> R.mipmap.ic_default_image_big_random9
            else -> if (data.getGender() == 1) R.mipmap.bg_detail_image_nan else R.mipmap.bg_detail_image_nv
        }
        bannerAdapter = DetailBannerAdapter(this, photos, bannerDefaultImageResId)
        // The lifecycle observer ties the banner's auto-scroll to this activity's lifecycle.
        bannerView.setAdapter(bannerAdapter).addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(mContext))

        bannerView.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                videoHolder?.let {
                    // Leaving page 0 pauses the playing video. 4 is View.INVISIBLE, so a hidden
                    // cover is shown again and the progress bar hidden.
                    if (position != 0 && it.videoView!!.isPlaying) {
                        videoHolder?.videoView?.pause()
                    }
                    if (position != 0 && 4 == it.video?.visibility) {
                        it.video?.visibility = View.VISIBLE
                        progress?.visibility = View.GONE
                    }
                }
            }
        })

        // The offline marker shows whenever getOnline() is not 1.
        findViewById<TextView>(R.id.online_status).visibility =
            if (data.getOnline() != 1) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.username).text = data.nickname.trim()
        val sexAge = findViewById<TextView>(R.id.sex_age)
        if (data.getGender() == 1) {
            sexAge.setBackgroundResource(R.drawable.main_bg_age_boy)
            sexAge.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.icon_boy),
                null,
                null,
                null
            )
        } else {
            sexAge.setBackgroundResource(R.drawable.main_bg_age)
            sexAge.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.icon_girl),
                null,
                null,
                null
            )
        }

        val ivFollow = findViewById<AppCompatImageView>(R.id.iv_follow)
        val tvFollow = findViewById<AppCompatTextView>(R.id.tv_follow)
        val params = tvFollow.layoutParams as ConstraintLayout.LayoutParams
        // Same follow layout as the getFollowStatus observer, but without its toast.
        if (data.is_follow == "1") {
            ivFollow.setImageResource(R.mipmap.main_follow)
            tvFollow.text = resources.getString(R.string.followed)
            params.marginStart = UIUtil.dip2px(25)
        } else {
            ivFollow.setImageResource(R.mipmap.main_unfollow)
            tvFollow.text = resources.getString(R.string.fellow)
            params.marginStart = UIUtil.dip2px(35)
        }
        tvFollow.layoutParams = params

        // The uid is shown through the R.string.uid format string, and tapping it copies the raw
        // uid.
        val result = String.format(getString(R.string.uid), uid)
        findViewById<AppCompatTextView>(R.id.tv_uid).text = result

        sexAge.text = data.getAge().toString()
        sexAge.visibility = View.VISIBLE
        // The xingzuo view is always hidden.
        findViewById<TextView>(R.id.xingzuo).visibility = View.GONE
        val mainDesc = findViewById<TextView>(R.id.main_desc)
        // A null or empty signature hides both the about title and the description.
        if (data.getSignature().isNullOrEmpty()) {
            mainDesc.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_about).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_about).visibility = View.VISIBLE
            mainDesc.visibility = View.VISIBLE
            mainDesc.text = data.getSignature().toString()
        }
        interestAdapter.setNewInstance(data.getTags())
        // The voice intro shows only when audio is non-blank and the application's profileAudio
        // flag is on. The string is split at its last "|": for "v.mp3|12", voiceUri becomes
        // "v.mp3" and the duration label reads 12”.
        if (!StringUtils.isSpace(data.getAudio()) && BaseApplication.getSInstance().profileAudio) {
            val audioLayout = findViewById<LinearLayout>(R.id.profile_audio)
            audioLayout?.visibility = View.VISIBLE
            voiceUri = data.getAudio().substring(0, data.getAudio().lastIndexOf("|"))
            val audioTime = data.getAudio().substring(data.getAudio().lastIndexOf("|") + 1, data.getAudio().length)
            findViewById<AppCompatTextView>(R.id.profile_duration)?.text = "$audioTime”"
        } else {
            val audioLayout = findViewById<LinearLayout>(R.id.profile_audio)
            audioLayout?.visibility = View.GONE
        }
    }

    /**
     * Copies as plain text with a null label, then confirms with a toast.
     */
    private fun mainCopy(data:String){
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        val mClipData = ClipData.newPlainText(
            null,
            data
        )
        clipboardManager.setPrimaryClip(mClipData)
        ToastUtils.show(R.string.copy_success)
    }

    // 播放音频
    override fun onStart(uri: Uri) {
        // This is the IAudioPlayListener callback, not the activity lifecycle onStart. It swaps
        // the static icon for the animation and starts it.
        val audio = findViewById<AppCompatImageView>(R.id.profile_audio_play)
        audio?.setImageDrawable(animationDrawable)
        animationDrawable?.start()
    }
    // 停止播放
    override fun onStop(uri: Uri) {
        // Audio-player stop callback, not the activity lifecycle onStop. It stops the animation
        // and restores the static play icon.
        animationDrawable?.stop()
        val audio = findViewById<AppCompatImageView>(R.id.profile_audio_play)
        audio?.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.profile_audio_play)?.setImageResource(R.mipmap.profile_voice_play)
    }
    // 播放完成
    override fun onComplete(uri: Uri) {
        // Natural end of playback resets the icon the same way a stop does.
        animationDrawable?.stop()
        val audio = findViewById<AppCompatImageView>(R.id.profile_audio_play)
        audio?.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.profile_audio_play)?.setImageResource(R.mipmap.profile_voice_play)
    }

    override fun needFitsSystemWindow() = false

    override fun getReloadListener() = Callback.OnReloadListener {

    }

    override fun loadFail(code: Int) {

    }

    /**
     * Opens the dialog shown when the target has blocked the viewer.
     */
    fun showTipBlock() {
        TipBlockDialog(this, mContext).show()
    }

    //拨打视频通话
    fun toVideoPlay() {
        // Starts a video call only once every permission in perms is granted. Otherwise the
        // permissions are requested, and a denial opens ApplyPermissionsDialog through
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, *perms)) {  //判断是否拥有权限
            // Viewers whose gender is "1" pay. toCheck(2, 0, ...) reports whether the balance is
            // enough, and a result of 1 passes.
            if (AccountManager.getInstances().gender == "1") {
                BaseApplication.getSInstance().diaShopFrom = "video_nodia"
                viewmodel.toCheck(
                    2,
                    0,
                    {
                        if (it.result == 1) {
                            // A positive video_limit above the viewer's level opens the level
                            // dialog. For example, video_limit 5 with level 3 is refused, while
                            // level 5 or video_limit 0 goes through.
                            if (it.video_limit > 0 && it.video_limit > it.level) {
                                showLevelLimitDialog(it.video_limit_text, "video")
                                SensorUtils.sensorsDataVideoCall("他人主页","钻石",false,"等级不够","",uid,"","2")
                            } else {
                                BaseApplication.getSInstance().currentPageName = "用户主页"
                                val recommendDetail = recommendDetail!!
                                ARouter.getInstance().build("/video/waiting")
                                    .withString("uid", uid).withString("type", "from").withString("method","1")
                                    .withString("userbg", recommendDetail.getAvatar())
                                    .withString("username", recommendDetail.getNickname())
                                    .withString("gender", recommendDetail.getGender().toString())
                                    .withString("age", recommendDetail.getAge().toString())
                                    .withString("scenario","1")
                                    .navigation()
                            }
                        } else {
                            SensorUtils.sensorsDataVideoCall("他人主页","钻石",false,"钻石不足","",uid,"","2")
                            SensorUtils.sensorsDataVideoChat(uid ?: "","用户主页",1)
                            // Any result other than 1 logs the failure, opens the recharge page
                            // and shows the recharge toast.
                            ARouter.getInstance().build("/video/charge").withString("scenario", "2").navigation()
                            ToastUtils.show(BaseApplication.getSInstance().getString(R.string.common_consume_recharge_toast))
                        }
                    },
                    {
                        CheckFailHandler(it)
                    },uid
                )
            } else {
                // Other viewers must be certified. Here only certification 0 blocks the call.
                if(AccountManager.getInstances().certification == 0){
                    RequestErrorCodeManager.getInstances().post(2057, getString(R.string.no_complete_real_person_certification))
                }else{
                    // With the say-hi switch on, the waiting screen opens directly, provided the
                    // profile has loaded.
                    if(sendCheckSayHi()){
                        recommendDetail?.let{
                            BaseApplication.getSInstance().currentPageName = "用户主页"
                            ARouter.getInstance().build("/video/waiting")
                                .withString("uid", uid).withString("type", "from").withString("method","1")
                                .withString("userbg", it.getAvatar())
                                .withString("username", it.getNickname())
                                .withString("gender", it.getGender().toString())
                                .withString("age", it.getAge().toString())
                                .withString("scenario","1")
                                .navigation()
                        }
                    } else{
                        // Otherwise the local message check decides. canSend opens the waiting
                        // screen with the uid from the callback's message. If it fails, only a
                        // viewer whose own uid is in officialId may still call, and everyone else
                        // gets the say_hi_no toast.
                        IMHelper.getInstance().checkMessageFromLocal(uid.toString(),"") { canSend: Boolean, message: String ->
                            if(canSend){
                                recommendDetail?.let {
                                    BaseApplication.getSInstance().currentPageName = "用户主页"
                                    ARouter.getInstance().build("/video/waiting")
                                        .withString("uid", message).withString("type", "from").withString("method","1")
                                        .withString("userbg", it.getAvatar())
                                        .withString("username", it.getNickname())
                                        .withString("gender", it.getGender().toString())
                                        .withString("age", it.getAge().toString())
                                        .withString("scenario","1")
                                        .navigation()
                                }
                            }else{
                                val officialId = AccountManager.getInstances().officialId
                                if (officialId != null) {
                                    if (officialId.contains(AccountManager.getInstances().uid.toString())){
                                        recommendDetail?.let {
                                            BaseApplication.getSInstance().currentPageName = "用户主页"
                                            ARouter.getInstance().build("/video/waiting")
                                                .withString("uid", message).withString("type", "from").withString("method","1")
                                                .withString("userbg", it.getAvatar())
                                                .withString("username", it.getNickname())
                                                .withString("gender", it.getGender().toString())
                                                .withString("age", it.getAge().toString())
                                                .withString("scenario","1")
                                                .navigation()
                                        }
                                    }else{
                                        showToast("${getString(R.string.say_hi_no)}")
                                    }
                                }else{
                                    showToast("${getString(R.string.say_hi_no)}")
                                }
                            }
                        }
                    }
                }
            }
        } else {  //权限不足则去申请
            EasyPermissions.requestPermissions(
                this, "need permissions",
                REQUESTVIDEO, *perms
            )
        }
        // Re-enables the button as soon as toVideoPlay returns, even while the toCheck or
        // message-check callback is still pending.
        findViewById<View>(R.id.video).isEnabled = true
    }

    /**
     * type is "account" or "video", passed straight to LevelLimitDialog.
     */
    private fun showLevelLimitDialog(contentTitle: String, type: String){
        LevelLimitDialog(this, type, contentTitle).show()
    }

    //拉黑某人插入或者接收黑名单提示
    private fun insertBlackTipMsg(blockType: String,sendTime:Long){
        // The text depends on black_type and the viewer's gender. Any type other than "1" or "2"
        // gives an empty string.
        val content = when (blockType) {
            "1" -> {
                if (AccountManager.getInstances().gender == "1") {
                    getString(R.string.main_apply_contact_black_it_female)
                } else {
                    getString(R.string.main_apply_contact_black_it_male)
                }
            }
            "2" -> {
                if (AccountManager.getInstances().gender == "1") {
                    getString(R.string.main_apply_contact_black_you_female)
                } else {
                    getString(R.string.main_apply_contact_black_you_male)
                }
            }
            else -> {
                ""
            }
        }
        ToastUtils.show(content)
        // Inserts the text as a sent information notice in the private conversation with uid,
        // stamped with the given send time, so the notice also appears in the chat history.
        RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE,uid,Message.SentStatus.SENT,InformationNotificationMessage.obtain(content),sendTime,null)
    }

    //查询是否可以打招呼
    private fun sendCheckSayHi():Boolean{
        // Reads the cached LiveData value. It is false until getSayHiImLimit has answered and
        // whenever `on` is not true.
        val bean = viewmodel.getSayHiImLimitData().value
        //需判断是否可以打招呼（是否打开临时会话功能开关）
        if (bean?.on == true){
            return true
        }
        return false
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Any denied video-call permission opens the dialog explaining why the permissions are needed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //权限拒绝
        showApplyPermissions()
    }

    private fun showApplyPermissions(){
        ApplyPermissionsDialog(this).show()
    }

    /**
     * Forwards the platform result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private val checkFail:(e: RequestFail) ->  Unit = {
    }
}
