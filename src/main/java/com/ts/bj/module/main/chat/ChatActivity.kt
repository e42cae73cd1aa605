/*
 * Shows one Rong IM conversation, private or group, by placing a fresh ChatFragment in fl_fragment
 * and surrounding it with header controls: title, wallet and level, social-account list, group
 * audio entry and a slide banner. initView wires the click handlers. initData reads the targetId
 * and ConversationType extras, picks the layout for system, official, private or group chats, and
 * starts ChatViewModel requests. initDataObserver turns the view model's LiveData and LiveDataBus
 * channel events into header updates, dialogs and Rong cache refreshes; most bus handlers act only
 * when the event's id matches conversationId. conversationId and conversationType are set in
 * initData and read by nearly every later handler, so button taps and events depend on initData
 * having run.
 */
package com.ts.bj.module.main.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.lib.im.IMHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.FriendLevelBean
import com.ts.bj.libcommon.bean.GroupUserInfoBean
import com.ts.bj.libcommon.bean.GroupUserInfoItemBean
import com.ts.bj.libcommon.bean.RecommendDetail
import com.ts.bj.libcommon.bean.UserRemarkBean
import com.ts.bj.libcommon.bean.user.BlockItem
import com.ts.bj.libcommon.bean.user.FriendsItem
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.constant.ConsumeType
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.BlackManager
import com.ts.bj.libcommon.manager.FriendsLevelManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.GroupDetailActivity
import com.ts.bj.module.main.activity.RemarkSetActivity
import com.ts.bj.module.main.adapter.ChatTopAccountAdapter
import com.ts.bj.module.main.chat.fragment.ChatFragment
import com.ts.bj.module.main.chat.fragment.WebViewFragment
import com.ts.bj.module.main.mine.wallet.MyWalletActivity
import io.branch.referral.util.BranchEvent
import io.rong.imkit.RongIM
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.InformationNotificationMessage
import java.io.Serializable
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks so that a camera or microphone request started by
 * videoCall reports back here. A denial then opens ApplyPermissionsDialog.
 */
class ChatActivity : BaseActivity<ChatViewModel>(), EasyPermissions.PermissionCallbacks {

    /**
     * Banner image placed above the chat. It is made visible by a matching slide_show event and
     * hidden by slide_no.
     */
    internal var ivSlide:AppCompatImageView?=null
    /**
     * Assigned in initData. The slide_show and slide_no observers read its quickRepy and
     * recommList, so those handlers need initData to have created it.
     */
    private lateinit var chatFragment:ChatFragment
    private var layoutGroupAudio: View? = null
    private var numGroupAudio: AppCompatTextView? = null
    private var diamondTv: TextView? = null
    private var levelTv: TextView? = null
    private var chatContent: ConstraintLayout? = null
    private var fragment: FragmentContainerView? = null
    internal var mTitleTv: TextView?=null
    private var userRemark: UserRemarkBean?=null
    private var chatTopAdapter: ChatTopAccountAdapter?=null
    /**
     * True while the social-account list is expanded. It flips after each tap on chat_top_tip, so
     * the next tap runs the opposite animation.
     */
    private var expend = false
    private var chatType = 0
    /**
     * Latest group info from the groupUserInfo observer. It stays null until the first response,
     * and both the audio-room button and the group-detail button do nothing while it is null.
     */
    var groupUser: GroupUserInfoBean?=null
    /**
     * Created in initData only when conversationId is non-null. It is posted on
     * liveDataBusBlockAdd after a block succeeds.
     */
    var recommendDetail: RecommendDetail? = null
    /** Whether the input shows the common-phrase (expression) button as on; ChatFragment flips it. */
    var isExpressionIsOpen = false
    val translateViewModel: TranslateViewModel by lazy { ViewModelProvider(this)[TranslateViewModel::class.java] }
    /** The task page opened over the chat, while it is there. */
    var mWebViewFragment: Fragment? = null

    /** Opens a page over the chat (the task page for this conversation). */
    fun onFragmentOpen(page: Fragment, conversationType: String, targetId: String, from: String) {
        TSLog.e("ChatActivity", "open $from page for $conversationType $targetId")
        mWebViewFragment = page
        supportFragmentManager.beginTransaction().add(R.id.chat_content, page, WebViewFragment.TAG).commitNow()
    }

    fun bringFragmentToTop(tag: String) {
        supportFragmentManager.findFragmentByTag(tag)?.view?.bringToFront()
    }

    /** A call asked for from a dialog of the chat (the gift warning): the chat's call path. */
    fun onVideoCall(voice: Boolean, conversationType: String) {
        if (conversationType != "group") chatFragment.sendVideoQuest()
    }

    /** The host confirmed the call although the user asked not to be disturbed. */
    fun confirmVideoCall() {
        chatFragment.sendVideoQuest()
    }
    override fun initViewModel(): ChatViewModel =ViewModelProvider(this).get(ChatViewModel::class.java)
    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))
        setImmerseLayout(findViewById(R.id.iv_slide))
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
        layoutGroupAudio = findViewById(R.id.group_layout)
        numGroupAudio = findViewById(R.id.group_audio_num)
        diamondTv = findViewById(R.id.diamond_tv)
        levelTv = findViewById(R.id.level_tv)
        mTitleTv = findViewById(R.id.title_tv)
        ivSlide =findViewById(R.id.iv_slide)
        // One listener shared by the diamond balance: a tap opens the wallet screen.
        val listener = View.OnClickListener { startActivity(Intent(mContext, MyWalletActivity::class.java)) }
        fragment = findViewById(R.id.fl_fragment)
        chatContent = findViewById(R.id.chat_content)

        diamondTv?.setOnClickListener(listener)
        // Opens the group audio room only when the app-wide showSmallWindows flag is off and group
        // info has loaded. The group id is passed as channelName, id and touid alike.
        layoutGroupAudio?.setOnClickListener {
            if (!BaseApplication.sInstance.showSmallWindows) {
                groupUser?.let { group ->
                    ARouter.getInstance().build("/group/audio")
                        .withString("channelName", group.group_id)
                        .withString("AgoraToken", group.agora_token)
                        .withString("id", group.group_id)
                        .withString("userbg", group.group_avatar)
                        .withString("username", group.group_name)
                        .withString("touid", group.group_id)
                        .navigation()
                }
            }
        }
        // Group chats open GroupDetailActivity only after group info has loaded. Private chats
        // open RemarkSetActivity when appIsLisaAnchorGirl() is true, adding the current remark if
        // one has loaded; otherwise MoreDialog is shown. Both activities return through
        // onActivityResult using their request codes.
        findViewById<ImageView>(R.id.more_iv).setOnClickListener {

            if (conversationType == "group") {
                if (groupUser != null) {
                    val intent = Intent(this, GroupDetailActivity::class.java)
                    intent.putExtra("targetId", conversationId)
                    intent.putExtra("user", groupUser as Serializable)
                    startActivityForResult(intent, GroupDetailResult)
                }
            } else {
                if (AppUtils.appIsLisaAnchorGirl()) {
                    val intent = Intent(this, RemarkSetActivity::class.java)
                    intent.putExtra("targetId", conversationId)
                    intent.putExtra("nickname", nickName)
                    if (userRemark != null) {
                        intent.putExtra("remark", userRemark as Serializable)
                    }
                    startActivityForResult(intent, RemarkResult)

                }  else {
                    ChatReportDialog(this,mContext).show()
                }

            }
        }
        // Animates recy_account_expand collapsed or expanded, passing 48 dp converted with dip2px,
        // and swaps the arrow icon to match. The flag is flipped only after the animation starts,
        // so it always describes the state just entered.
        findViewById<AppCompatImageView>(R.id.chat_top_tip)?.setOnClickListener {
             if (expend){
                 UIUtil.collapse(findViewById<RecyclerView>(R.id.recy_account_expand),UIUtil.dip2px(48))
                 findViewById<AppCompatImageView>(R.id.chat_top_tip)?.setImageResource(R.mipmap.main_chat_top_open)
             }else{
                 UIUtil.expand(findViewById<RecyclerView>(R.id.recy_account_expand),UIUtil.dip2px(48))
                 findViewById<AppCompatImageView>(R.id.chat_top_tip)?.setImageResource(R.mipmap.main_chat_top_close)
             }
            expend =!expend

        }
        chatTopAdapter = ChatTopAccountAdapter(this)
        findViewById<RecyclerView>(R.id.recy_account_expand)?.adapter = chatTopAdapter
        // Tapping an account item stores its name in chatMediaInt for the later apply tracking and
        // tracks chat_media_top. It then asks for the block status, passing the item's method and
        // the current time. The blackStatus observer continues the flow from there.
        chatTopAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val  bean  =adapter.getItem(position) as  MineSocialBean
            this.chatMediaInt  = bean.name
            val extInfo = JSONObject()
            extInfo.put("name", bean.name)
            SensorsDataAPI.sharedInstance().track("chat_media_top", extInfo)
            conversationId?.let { viewmodel.getBlackSet(it,bean.method,System.currentTimeMillis()) }
        }
        // If the app's lifecycle callbacks report IdAuthenticationActivity as the last activity,
        // matched by simple class name, this screen finishes right after its views are wired.
        val activity = BaseApplication.sInstance.lifecycleCallbacks.lastActivity()
        val simpleName = activity?.javaClass?.simpleName
        if (simpleName == "IdAuthenticationActivity") {
            finish()
        }
    }

    /**
     * Shows TipBlockDialog over this screen; it is reachable from elsewhere in the module because
     * it is internal.
     */
    internal fun showTipBlock() {
        TipBlockDialog(this,mContext).show()
    }

    override fun layoutId(): Int = R.layout.activity_chat

    override fun loadFail(errorCode: Int) {

    }
    /**
     * Name of the last tapped social-account item. It stays empty until a tap and is sent as the
     * name property with the chat_media_lowInt or chat_media_applysucc events.
     */
    private var chatMediaInt =""
    /**
     * Rong target id taken from the targetId extra. Ids starting with admin get the notice layout,
     * and admin1 also gets the system notice title.
     */
    internal  var conversationId:String?=null
    /**
     * Read from the ConversationType extra through toString(), so a missing extra becomes the text
     * "null". Only the exact value "group" selects group behavior; every other value takes the
     * private path.
     */
    private lateinit var conversationType:String
    /**
     * Title text captured at the end of initData. Later changes to the title from remarks or group
     * info do not update it.
     */
    internal var userName:String =""
    /**
     * Resolved title passed to RemarkSetActivity. It stays empty for admin1 because that branch
     * never assigns it.
     */
    private var nickName =""
    override fun initData() {
        conversationId = intent.getStringExtra("targetId")
        conversationType = intent.getStringExtra("ConversationType").toString()
        val bundle = intent.extras
        val titleTag:String? = bundle?.getString("title")
        // A non-blank saved slide JSON is re-broadcast as a slide_show event: title becomes the
        // event, url the message and to_uid the sendUid. The slide_show observer shows the banner
        // only when to_uid equals this conversation id.
        val slideUrl = SaveSystemUtil.getSlideInfo()
        if (!StringUtils.isSpace(slideUrl)){
            val json = JSONObject(slideUrl)
            val event = json.optString("title")
            val img = json.optString("url")
            val toUid = json.optString("to_uid")
            val  eventIm = IMEvent()
            eventIm.message = img
            eventIm.sendUid = toUid
            eventIm.event = event
            LiveDataBus.get().with("slide_show").postValue(eventIm)
        }
        // Reports a page event for this conversation; finish() sends the matching leave event.
        conversationId?.let { SensorUtils.sensorsAboutSendMsg(it,"来到聊天页面") }
         // Each start creates a new ChatFragment and replaces whatever fl_fragment holds, so the
         // chat view never stacks.
         chatFragment = ChatFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_fragment, chatFragment)
        transaction.commit()

        // Ids starting with admin hide the more button and info_layout, show the official mark and
        // mark all notices read. Other ids show the more button; private chats then also load
        // header data that depends on the user's gender.
        if (conversationId?.startsWith("admin") == true){
            findViewById<View>(R.id.more_iv).visibility = View.INVISIBLE
            findViewById<View>(R.id.info_layout).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_offer_mark).visibility = View.VISIBLE
            viewmodel.readAllNotice()
        } else {

            findViewById<View>(R.id.more_iv).visibility = View.VISIBLE
            if (conversationType!="group"){
                // When the user's gender is "2", the remark and friend level are loaded and the
                // boy wallet is hidden. Any other gender loads the wallet for the diamond and
                // level header and shows it.
                if (AccountManager.instances.gender == "2") {
                    viewmodel.getRemark(conversationId!!)
                    viewmodel.anchorFriendLevel(conversationId.toString())
                    findViewById<View>(R.id.boy_wallet).visibility = View.INVISIBLE
                }else{
                    viewmodel.accountWallet(conversationId.toString())
                    findViewById<View>(R.id.boy_wallet).visibility = View.VISIBLE

                }
                // The social config is requested only when officialId is non-null and lacks this
                // id. A null officialId makes the comparison false, so no request is made.
                if (AccountManager.instances.officialId?.contains(conversationId) == false){
                   //查询是否开启社交媒体
                    viewmodel.getSocialConfig()
                }
                // The official mark appears only when officialList is loaded and contains this id.
                if (AccountManager.instances.officialList?.contains(conversationId) == true){
                    findViewById<ImageView>(R.id.iv_offer_mark).visibility = View.VISIBLE
                }

            }

        }

        // Only the conversation id is filled in; every other field is empty, zero, -1 or false.
        if (conversationId !=null){
            recommendDetail = RecommendDetail(
                ArrayList(),
                ArrayList(),
                "",
                -1,
                "",
                0L,
                "",
                -1,
                "",
                "",
                "",
                0,
                0,
                0,
                ArrayList(),
                conversationId!!, "","",false,"","","",0,"",false,false
            )
        }

        // admin1 shows the system notice name and the official label. Group chats fetch their
        // info, and the groupUserInfo observer sets the title later. Private chats use the title
        // extra, then the cached Rong user name, then the raw id, in that order.
        if (conversationId=="admin1"){
            //官方系统消息
            mTitleTv?.text=AppUtils.getSystemNoticeUserName()
           findViewById<TextView>(R.id.chat_id_official)?.visibility =View.VISIBLE
        }else{
            findViewById<TextView>(R.id.chat_id_official)?.visibility =View.GONE
            if (conversationType=="group"){
                viewmodel.getGroupUserInfo(conversationId)
            }else{
                val userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationId)
                mTitleTv?.text = titleTag?:(if (userInfo != null) userInfo.name else conversationId.toString())
            }
            nickName = mTitleTv?.text.toString()
        }
        userName = mTitleTv?.text.toString()
        // When officialId is loaded, it decides chat_id_official visibility last, overriding the
        // choice above even for admin1.
        if (AccountManager.instances.officialId!=null){
            //是否为官方账号
            if (AccountManager.instances.officialId?.contains(conversationId!!) == true){
                findViewById<TextView>(R.id.chat_id_official)?.visibility =View.VISIBLE
            }else{
                findViewById<TextView>(R.id.chat_id_official)?.visibility =View.GONE
            }
        }


    }

    /**
     * Registers every observer, all bound to this activity's lifecycle. View-model results and
     * LiveDataBus channel events feed back into the header, dialogs and Rong caches.
     */
    override fun initDataObserver() {
        // A black_type other than "0" means a block exists, so a local tip message is inserted
        // using the reported send time, or now when it is null. Otherwise the account application
        // goes ahead with the tapped item's type.
        viewmodel.blackStatus.observe(this) {
            if( it.black_type != "0"){
                //拉黑
                insertBlackTipMsg(it.black_type , it.sendTime?:System.currentTimeMillis())
            }else{
                viewmodel.toApplyAccount(it.type,conversationId!!)
            }

        }

        // Any group-change command reloads group info, but only while this screen shows a group.
        LiveDataBus.get().with("message_chat_group_change_cmd", IMEvent::class.java)
            .observe(this, { imEvent: IMEvent ->
                if (conversationType == "group") {
                    viewmodel.getGroupUserInfo(conversationId)
                }
            })

        // Reloads group info only when the event's message names this group.
        LiveDataBus.get().with("group_leave_room", IMEvent::class.java)
            .observe(this, { imEvent: IMEvent ->
                if (conversationType == "group" && conversationId == imEvent.message) {
                    viewmodel.getGroupUserInfo(conversationId)
                }
            })
        // Non-blank text in the apply response carries a level-limit reason, which is tracked and
        // shown in LevelLimitDialog as type account. Blank text counts as success and shows a
        // toast. Both events report the item name stored in chatMediaInt.
        viewmodel.accountApply.observe(this){
            //埋点  //聊天进来埋点
            if (!StringUtils.isSpace( it.text)){
                val extInfo = JSONObject()
                extInfo.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_lowInt", extInfo)
                //show level limit dialog
                showLevelLimitDialog(it.text,"account")
            }else{
                val extInfo = JSONObject()
                extInfo.put("name", chatMediaInt)
                SensorsDataAPI.sharedInstance().track("chat_media_applysucc", extInfo)
                ToastUtils.show(getString(R.string.account_suc))
            }
        }
        // After any successful charge, reloads the wallet so the diamond count is current.
        LiveDataBus.get().with("charge_success")
            .observe(this, {
                viewmodel.accountWallet(conversationId.toString())
            })
        // Showing the banner anchors the fragment's top to ivSlide and hides the fragment's
        // quick-reply bar. A url that contains ".gif" anywhere loads as an animation with
        // FIT_CENTER; any other url loads as a still image with CENTER_INSIDE and a
        // SlideLoadCallback.
        LiveDataBus.get().with("slide_show", IMEvent::class.java)
            .observe(this, { imEvent: IMEvent ->
                if (imEvent.sendUid==conversationId){
                    val img = imEvent.message
                    if (!StringUtils.isSpace(img)){
                        ivSlide?.visibility =View.VISIBLE
                        val laParams = fragment?.layoutParams as ConstraintLayout.LayoutParams
                        laParams.topToBottom=ivSlide!!.id
                        fragment?.layoutParams=laParams
                        chatFragment.quickRepy?.visibility =View.GONE
                        if (img.contains(".gif")){
                            ivSlide?.scaleType=ImageView.ScaleType.FIT_CENTER
                            GlideEngine.createGlideEngine().loadAsGifImage( this,img, ivSlide!!)
                        }else{
                            ivSlide?.scaleType=ImageView.ScaleType.CENTER_INSIDE
                            GlideEngine.createGlideEngine().loadImage(this,img, ivSlide!!, SlideImageLoadCallback(this))
                        }

                    }

                }

            })
        // Reverses slide_show by hiding the banner and anchoring the fragment back under
        // title_layout. Quick reply comes back only when the fragment has a non-empty
        // recommendation list.
        LiveDataBus.get().with("slide_no", IMEvent::class.java)
            .observe(this, { imEvent: IMEvent ->
                if (imEvent.sendUid==conversationId) {
                    ivSlide?.visibility =View.GONE
                    val laParams = fragment?.layoutParams as ConstraintLayout.LayoutParams
                    laParams.topToBottom=R.id.title_layout
                    fragment?.layoutParams=laParams
                    if (chatFragment.recommList?.isNotEmpty() ==true){
                        chatFragment.quickRepy?.visibility =View.VISIBLE
                    }
                }
            })

        // The event field holds a count parsed with toInt(). The message replaces the title as a
        // typing status on the UI thread, and updateInputStatus receives the count in a
        // GlobalScope coroutine.
        LiveDataBus.get().with("input_status", IMEvent::class.java).observe(this) { imEvent ->
            if (imEvent.sendUid == conversationId) {
                val count = imEvent.event.toInt()
                val status = imEvent.message
                runOnUiThread { mTitleTv?.text = status }
                GlobalScope.launch { updateTitleAfterDelay(count, this@ChatActivity) }
            }
        }

        // The message is JSON for FriendLevelBean. Gson returns null for empty input, in which
        // case no dialog is shown.
        LiveDataBus.get().with("message_send_level", IMEvent::class.java)
            .observe(this) { imEvent: IMEvent ->
                val bean = Gson().fromJson(imEvent.message, FriendLevelBean::class.java)
                if (bean != null) {
                    ChatLevelDialog(bean, this,mContext).show()
                }
            }
        // The diamond count is always shown. The level badge is hidden when level is null, empty
        // or not above zero. For example, level "3" shows Lv3, while "0" hides the badge.
        viewmodel.walletData.observe(this) {

            diamondTv?.text = it.diamond.toString()
            if (it.level.isNullOrEmpty() || it.level.toInt() <= 0) {
                levelTv?.visibility = View.INVISIBLE
            } else {
                levelTv?.visibility = View.VISIBLE
                val level = "Lv" + it.level
                levelTv?.text = level
            }
        }
        viewmodel.levelData.observe(this) {

        }
        // After a block succeeds, adds a BlockItem with the cached Rong nickname, or an empty one,
        // to BlackManager. It then broadcasts a change flag and recommendDetail so other screens
        // can update their lists.
        viewmodel.blockAddData.observe(this) {

            val baseData = it as BaseData
            val userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationId)
            val nickname:String
            nickname = userInfo?.name ?: ""
            val item = BlockItem(conversationId!!, "", nickname, 1)
            BlackManager.getInstances().addItem(item)
            LiveDataBus.get().with("liveDataBusBlockChange").postValue(true)
            LiveDataBus.get().with("liveDataBusBlockAdd").postValue(recommendDetail)

        }

        // When the list is empty or hide contains "3", info_layout's margin drops to zero and the
        // account list and toggle are hidden. Otherwise the adapter gets the list and info_layout
        // is pushed down 60 dp to make room.
        viewmodel.userSocialConfig.observe(this){
            //关闭了立即不显示
           if (it.list.isNullOrEmpty()|| it.hide.contains("3")){
               val lay =findViewById<ConstraintLayout>(R.id.info_layout)?.layoutParams as ConstraintLayout.LayoutParams
               lay.setMargins(0,0,0,0)
               findViewById<ConstraintLayout>(R.id.info_layout)?.layoutParams= lay
               findViewById<RecyclerView>(R.id.recy_account_expand)?.visibility =View.GONE
               findViewById<AppCompatImageView>(R.id.chat_top_tip)?.visibility =View.GONE
               return@observe
           }
            chatTopAdapter?.setNewInstance(it.list.toMutableList())
            val lay =findViewById<ConstraintLayout>(R.id.info_layout)?.layoutParams as ConstraintLayout.LayoutParams
            lay.setMargins(0,UIUtil.dip2px(60),0,0)
            findViewById<ConstraintLayout>(R.id.info_layout)?.layoutParams= lay
            findViewById<RecyclerView>(R.id.recy_account_expand)?.visibility =View.VISIBLE
            findViewById<AppCompatImageView>(R.id.chat_top_tip)?.visibility =View.VISIBLE
        }
        // Keeps the remark for RemarkSetActivity. A non-blank remark replaces the title and is set
        // as the alias in the Rong user cache when that user is cached.
        viewmodel.remarkBean.observe(this) {
            userRemark = it
            if (!StringUtils.isSpace( it.remark)){
                mTitleTv?.text = it.remark
                val userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationId)
                if (userInfo != null) {
                    userInfo.setAlias(it.remark)
                    RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo)
                }
            }

        }

        // Refreshes the Rong group cache with the trimmed name and avatar. It registers the member
        // list when users are present and shows the audio entry with its count only when audio_ok
        // is true. The title becomes the name with the member count, for example Fans(12) for a
        // group of twelve.
        viewmodel.groupUserInfo.observe(this) {
            groupUser = it
            RongUserInfoManager.getInstance().refreshGroupInfoCache(Group(groupUser?.group_id,groupUser?.group_name!!.trim(),
                Uri.parse(groupUser?.group_avatar)
            ))
            if (it.user != null && it.user.isNotEmpty()) {
                setGroupUserInfo(it.user)
            }
            //+語音
            if (it.audio_ok) {
                layoutGroupAudio?.visibility = View.VISIBLE
                numGroupAudio?.let { it1 ->
                    it1.text = String.format(getString(R.string.group_audio), it.audio_num)
                }
            } else {
                layoutGroupAudio?.visibility = View.GONE
            }
            mTitleTv?.text =it.group_name + "(" + it.user.size + ")"
        }
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    /**
     * Uses loading_layout as the loading target when the layout has one, and falls back to the
     * activity itself.
     */
    override fun getLoadTarget(): Any {
        findViewById<View>(R.id.loading_layout)?.let {
            return  it
        }
       return this
    }

    /**
     * Runs on every close, including the back arrow and the early finish in initView. It sends the
     * leave event paired with initData's and posts refresh_blance with an empty message.
     */
    override fun finish() {
        super.finish()
        conversationId?.let { SensorUtils.sensorsAboutSendMsg(it,"离开聊天页面") }
        val  eventIm = IMEvent()
        eventIm.message = ""
        LiveDataBus.get().with("refresh_blance").postValue(eventIm)
    }

    /**
     * Starts a video call only when all perms are granted; otherwise it requests them with
     * REQUESTVIDEO, and a denial reaches onPermissionsDenied. The button v is enabled again on
     * every path once the checks have started.
     */
    internal fun videoCall(v: View) {
        if (EasyPermissions.hasPermissions(this,*perms)) {
            // For genders other than "2", the balance is checked first. Result 1 means enough
            // diamonds. A positive video_limit above the user's level blocks the call with a level
            // dialog; for example, limit 5 with level 3 blocks, while limit 0 never blocks. Any
            // other result opens the recharge page, tracks the shortfall and shows a toast.
            if (AccountManager.instances.gender != "2") {
                viewmodel.chekBalance(ConsumeType.VIDEO_CONSUME.value.toInt(), 0, conversationId,
                    {
                        if (it.result == 1) {
                            if (it.video_limit > 0 && it.video_limit > it.level) {
                                showLevelLimitDialog( it.video_limit_text,"video")
                                SensorUtils.sensorsDataVideoCall(
                                    "聊天界面",
                                    "钻石",
                                    false,
                                    "等级不够",
                                    "",
                                    conversationId,
                                    "",
                                    "2"
                                )
                            } else {
                                BaseApplication.sInstance.currentPageName = "聊天页"
                                ARouter.getInstance().build("/video/waiting").withString("uid", conversationId)
                                    .withString("type", "from").withString("method", "1").withString("scenario", "4").navigation()
                            }
                        } else {
                            BaseApplication.sInstance.diaShopFrom = "video_nodia"
                            ARouter.getInstance().build("/video/charge").withString("scenario",
                                "4"
                            ).navigation()
                            SensorUtils.sensorsDataVideoCall(
                                "聊天界面",
                                "钻石",
                                false,
                                "钻石不足",
                                "",
                                conversationId,
                                "",
                                "2"
                            )
                            SensorUtils.sensorsDataVideoChat(
                                conversationId ?: "", "聊天页", 1)
                            ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
                        }
                    }, VideoCallFailHandler)
            }else{
                // For gender "2", certification 0 posts error 2057 with the certification message.
                // Otherwise local message history decides the outcome. Success opens the waiting
                // page for touid; failure still proceeds when officialId contains the current uid,
                // and otherwise a toast is shown.
                if (AccountManager.instances.certification == 0) {
                    RequestErrorCodeManager.getInstances().post(2057, getString(R.string.no_complete_real_person_certification))
                }else{
                    IMHelper.getInstance().checkMessageFromLocal(conversationId.toString(), "", { success: Boolean, touid: String ->
                        if (success) {
                            BranchEvent("chatActivity").setDescription("female video success").logEvent(BaseApplication.sInstance)
                            BaseApplication.sInstance.currentPageName = "聊天页"
                            ARouter.getInstance().build("/video/waiting").withString("uid", touid).withString("type", "from").withString("method","1").withString("scenario", "4").navigation()
                        }else {
                            if (AccountManager.instances.officialId?.contains(AccountManager.instances.uid.toString()) == true) {
                                BranchEvent("chatActivity").setDescription("female video success").logEvent(BaseApplication.sInstance)
                                BaseApplication.sInstance.currentPageName = "聊天页"
                                ARouter.getInstance().build("/video/waiting").withString("uid", touid).withString("type", "from").withString("method","1").withString("scenario", "4").navigation()
                            }else {
                                showToast(getString(R.string.say_hi_no))
                            }
                        }
                    })
                }
            }
        }else{
            EasyPermissions.requestPermissions(this, "need permissions", REQUESTVIDEO, *perms)
        }
        v.isEnabled =true

    }

    private fun showLevelLimitDialog(contentTitle: String, type:String) {
        LevelLimitDialog(this, type, contentTitle).show()
    }


    /**
     * Registers an app-wide Rong group members provider that answers with this list for any
     * requested group id. Each call replaces the provider set by the previous one.
     */
    private fun setGroupUserInfo(list: List<GroupUserInfoItemBean>) {
        RongIM.getInstance().setGroupMembersProvider { groupId, result ->
            val users = ArrayList<UserInfo>()
            for (item in list) {
                users.add(UserInfo(item.uid, item.nickname, Uri.parse(item.avatar)))
            }
            result?.onGetGroupMembersResult(users)
        }
    }


    /**
     * blockType "1" and "2" each pick one of two strings depending on whether the user's gender is
     * "1"; any other type leaves content empty. The result is inserted locally as an already-sent
     * outgoing notice in the private conversation.
     */
    fun insertBlackTipMsg(blockType:String , sendTime:Long){
      TSLog.e( "insertBlackTipMsg  sendTime="+  sendTime)
        var content:String = ""
        if (blockType == "1"){
            content = if (AccountManager.instances.gender == "1") {
                getString(R.string.main_apply_contact_black_it_female)
            } else {
                getString(R.string.main_apply_contact_black_it_male)
            }
        }
        else if (blockType == "2"){
            content = if (AccountManager.instances.gender == "1") {
                getString(R.string.main_apply_contact_black_you_female)
            } else {
                getString(R.string.main_apply_contact_black_you_male)
            }
        }
        val msg = InformationNotificationMessage.obtain(content)
        //创建发送方为当前用户的消息
        RongIM.getInstance().insertOutgoingMessage(  Conversation.ConversationType.PRIVATE,  conversationId, Message.SentStatus.SENT,msg,sendTime,null)

    }

    /**
     * Request codes that tell remark results apart from group-detail results in onActivityResult.
     */
    private val RemarkResult = 4105
    private val GroupDetailResult = 4113
    /**
     * A remark result stores the returned UserRemarkBean. A non-blank name then updates the friend
     * record, the title and the Rong alias. An OK result from group detail reloads group info.
     * Canceled results change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RemarkResult && resultCode == Activity.RESULT_OK ) {
            if (data!=null){
                val nickname = data.getStringExtra("remarkName")
                userRemark = (data.getSerializableExtra("userremark") as UserRemarkBean)
                if (!StringUtils.isSpace(nickname)){
                    runOnUiThread(Runnable {
                        val friendsItem = FriendsItem("0", nickname.toString())
                        FriendsLevelManager.getInstances().updateSingleRemarkData(conversationId.toString(),friendsItem)
                        mTitleTv?.text = nickname
                        val userInfo = RongUserInfoManager.getInstance().getUserInfo(conversationId)
                        if (userInfo != null) {
                            userInfo.setAlias(nickname)
                            RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo)
                        }
                    })
                }
            }

        }else if (requestCode == GroupDetailResult && resultCode == Activity.RESULT_OK ) {
            viewmodel.getGroupUserInfo(conversationId)

        }


    }
    /**
     * Every denial shows the permissions dialog, whatever the request code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        showApplyPermissions()
    }
    private fun showApplyPermissions() {
        ApplyPermissionsDialog(this).show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    /**
     * Forwards results to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 将结果转发给 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    private val REQUESTVIDEO = 1008
    /**
     * Audio and camera are always required. API 33 and above add the separate media read
     * permissions, while older versions add WRITE_EXTERNAL_STORAGE instead.
     */
    val perms: Array<String>  = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf<String>(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO)
    }else{
        arrayOf<String>(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    companion object {
        /**
         * Passes only targetId. With no ConversationType extra, conversationType becomes "null",
         * so chats opened this way take the private path.
         */
        fun actionStart(context: Context, conversationId: String?) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("targetId", conversationId)
            context.startActivity(intent)
        }
    }
}
