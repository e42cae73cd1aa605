/*
 * Hosts the signed-in home screen: a three-page pager driven only by a bottom navigation bar, with
 * an unread badge on the messages tab. Startup runs in a fixed order. IM connection checks happen
 * before super.onCreate, and the view setup then selects the first tab or answers a pending call
 * push. initData fires the first network requests and schedules WorkManager jobs, and
 * initDataObserver wires MainViewModel results and LiveDataBus events to dialogs, navigation and
 * more scheduling. Some observers use observeForever, and the list, flow-pool, match-heart and
 * upload-log loops re-enqueue themselves when their bus keys fire. onResume replays a stored video
 * call or checks the wallet.
 */
package com.ts.bj.module.main.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amazonaws.mobileconnectors.s3.transferutility.TransferService
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.module.recomm.RecommAuthorDialog
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.ConversationGetListBean
import com.ts.bj.libcommon.bean.LogUploadBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.dialog.MatchingDialog
import com.ts.bj.libcommon.dialog.TipDialog
import com.ts.bj.libcommon.helper.LoadSvgaHelper
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.location.LocationManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.pay.google.GooglePayHelper
import com.ts.bj.libcommon.socket.UserOnlineStatusManager
import com.ts.bj.libcommon.task.InitIMTask
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.captureScreen.ScreenshotDetector
import com.ts.bj.module.main.R
import com.ts.bj.module.main.dialog.SayHiRecommDialog
import com.ts.lib.amazon.s3.AmazonS3ZipManager
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import kotlinx.coroutines.launch
import org.jay.launchstarter.TaskDispatcher
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import java.util.concurrent.TimeUnit

/**
 * 首页
 */
@Route(path = "/main/main")
class MainActivity : BaseActivity<MainViewModel>(), EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in initView, when the messages menu item is found and its badge layout is
     * inflated; the unread-count observer writes to it.
     */
    lateinit var msgUnReadTv: TextView
    var mainViewpager: ViewPager2? = null
    var bottomView: BottomNavigationView? = null
    /**
     * Created in onCreate but only started once media or storage permission is held, either at
     * once in requestPermission or later in onPermissionsGranted; stopped in onDestroy.
     */
    private var screenshotDetector: ScreenshotDetector? = null
    /**
     * Time of the last back press in milliseconds; a second press within 3000 ms of it exits the
     * app.
     */
    var lastPressTime: Long = 0
    /**
     * Built by showToastDialog and dismissed in onDestroy.
     */
    var toastDialog: CustomDialog? = null
    var dialog: RecommAuthorDialog? = null
    /**
     * Wallet dialog shown by the wallet observer; the liveDataTngSuccess event dismisses it.
     */
    private var tngDialog: CustomDialog? = null
    /**
     * Set in onStop and compared in onResume; it starts at 0, so the first resume always counts as
     * more than five minutes away.
     */
    var lastStopTime: Long = 0 //最后停留时间
    var uid: String? = null
    /**
     * Set when goToVideo runs for a push so the next onResume skips replaying the stored video
     * JSON and the wallet check once; onResume then resets it to false.
     */
    private var pushVideo = false
    /**
     * Screenshot URIs already reported, as strings, so the same screenshot is logged only once per
     * activity instance.
     */
    private val uris = mutableListOf<String>()

    //跳转拉取
    var isSkipWeb: Boolean = false
    /**
     * pushMessageCheck only acts on this when pushType equals "FCM", ignoring case, and this
     * string is not empty.
     */
    var pushMessage: String = ""
    var pushType: String = ""
    /**
     * recommendRequest reads this: true asks for getRecommLiveData, and false or null asks for
     * getListStart.
     */
    var isFromRegister: Boolean? = false

    //list 定时任务 tag
    val ListRandomTag = "RandomWorkTag"
    /**
     * Attached to every UploadLogWork request.
     */
    val uploadLogTag = "uploadLogTag"
    /**
     * Delay in seconds before the next ListRandomWork. It starts at 60 and is replaced by next_sec
     * on each list-random result; 0 or less stops the loop.
     */
    var fristSecond = 60

    /**
     * Kept internal rather than private so other code in the same module can reach it; this class
     * never reads it itself.
     */
    internal var deepLinkInitSavedState: Bundle? = null
    /**
     * Internal like the field above; this class neither reads nor writes it directly.
     */
    internal var routedForCurrentPushIntent: Boolean = false
    /**
     * Internal counter that this class never changes itself; onDestroy passes the activity to
     * MainActivityRongDeepLink.onDestroyBumpRetryGen.
     */
    internal var pushDeepLinkRetryGeneration: Int = 0

    override fun layoutId(): Int {
        return R.layout.activity_main_main
    }

    /**
     * Calls super first, then forwards the result to EasyPermissions, which reports back through
     * onPermissionsGranted or onPermissionsDenied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * IM setup runs before super.onCreate. If the IM helper is not initialised, InitIMTask is
     * dispatched. If the connection status is anything but CONNECTED, a reconnect is tried with
     * the stored token, or "" when none is stored. The reconnect callback only logs the outcome.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Clears the screenshot URIs so a recreated activity starts with an empty set.
        uris.clear()
        MainActivityRongDeepLink.onCreateSaveState(this, savedInstanceState)
        IMHelper.getInstance().gender = "${AccountManager.getInstances().getGender()}"
        SensorUtils.sensorsDataLife(
            javaClass.name,
            "onCreate " + "imIsInit=" + IMHelper.getInstance().isInit + "  ConnectionStatus=" + RongIMClient.getInstance().currentConnectionStatus
        )
        if (!IMHelper.getInstance().isInit) {
            TaskDispatcher.createInstance().addTask(InitIMTask()).start()
        }
        if (RongIMClient.getInstance().currentConnectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            SensorUtils.sensorsDataLife(
                javaClass.name,
                "onCreate IM currentConnectionStatus=" + RongIMClient.getInstance().currentConnectionStatus
            )
            IMHelper.getInstance().imConnectWithToken(
                "",
                AccountManager.getInstances().getIMToken() ?: ""
            ) {
                if (it) {
                    SensorUtils.sensorsDataLife(
                        javaClass.name,
                        "onCreate reconnectionIm  successed"
                    )
                } else {
                    SensorUtils.sensorsDataLife(javaClass.name, "onCreate reconnectionIm  failed")
                }
            }
        }
        super.onCreate(savedInstanceState)
        SensorUtils.sensorsDataLife(javaClass.name, "onCreate")
        // Closes the other open activities so this screen is the only one left in the stack.
        finishOtherActivities()
        screenshotDetector = ScreenshotDetector(applicationContext)
        // The listener reports a URI only the first time its string form is seen: two events for
        // the same URI produce one analytics call.
        screenshotDetector?.setOnDataChangeListener {
            if (!uris.contains(it.toString())) {
                uris.add(it.toString())
                SensorUtils.sensorsScreenShot()
            }
        }
        requestPermission()

        // A "type" extra of "changeLanguage" triggers a fresh config fetch. Any other value, or no
        // extras at all, does nothing.
        intent?.extras?.let {
            it.getString("type")?.let { it1 ->
                if (it1 == "changeLanguage") {
                    ConfigManager.getInstances().getConfig()
                }
            }
        }
    }

    /**
     * On API 33 and later it asks for the three READ_MEDIA permissions, and on older versions for
     * read and write external storage. If all are already held, the detector starts at once.
     * Otherwise it requests them with code 109, and the detector starts only from
     * onPermissionsGranted.
     */
    private fun requestPermission() {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        if (EasyPermissions.hasPermissions(this, *permissions)) {
            // Already have permission, do the thing
            TSLog.e("TSKJ", "Already have permission, do the thing")
            startDetector()
        } else {
            // Do not have permissions, request them now
            TSLog.e("TSKJ", "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(
                this, getString(com.ts.bj.libcommon.R.string.need_permission),
                109, *permissions
            )
        }
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))  //状态栏高度
        // Starts the S3 TransferService; an IllegalStateException is caught inside startS3Service.
        startS3Service()
        bottomView = findViewById(R.id.nav_view)
        mainViewpager = findViewById(R.id.mainViewpager)

        // Keeps up to three pages alive on each side of the current one, so switching among the
        // three tabs does not recreate their pages.
        mainViewpager?.offscreenPageLimit = 3  //最大界面数
        //设置点击事件后viewpager不会自己滚动
        mainViewpager?.isUserInputEnabled = false
        // Page indexes 0, 1 and 2 match the match, messages and me menu items in the listener
        // below.
        mainViewpager?.adapter = MainActivityTabAdapter(this)

        mainViewpager?.registerOnPageChangeCallback(MainActivityPageChangeCallback())

        bottomView?.itemIconTintList = null
        bottomView?.labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_UNLABELED
        // Returning true marks the tapped item as selected; passing false to setCurrentItem jumps
        // without a scroll animation.
        bottomView?.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.main_nav_match -> {
                    mainViewpager?.setCurrentItem(0, false)
                }
                R.id.main_nav_messages -> {
                    mainViewpager?.setCurrentItem(1, false)
                }
                R.id.main_nav_me -> {
                    mainViewpager?.setCurrentItem(2, false)
                }
            }
            true
        }
        // Runs after the adapter and bottomView are assigned, because it checks a menu item and
        // moves the pager.
        pushMessageCheck()

        // The BottomNavigationView's first child is its menu view. The loop finds the messages
        // item and adds the badge layout to it, which is where msgUnReadTv comes from.
        val menuView = bottomView?.getChildAt(0) as BottomNavigationMenuView

        val childCount = menuView.childCount
        TSLog.e("TAG", "bottom child count = $childCount")
        for (i in 0 until childCount) {
            val child = menuView.getChildAt(i)
            val itemView = child as BottomNavigationItemView
            val id = itemView.id
            if (id == R.id.main_nav_messages) {
                val msgView: View = LayoutInflater.from(this)
                    .inflate(R.layout.main_badge_messages, menuView, false)
                msgUnReadTv = msgView.findViewById(R.id.tv_main_msg)
                itemView.addView(msgView)
            }
        }

        AmazonS3ZipManager.instances.preInit(mContext.applicationContext)
    }

    /**
     * 通话推送是否存在
     */
    internal fun pushMessageCheck() {
        val pushJson = JSONObject()
        pushJson.put("pushType", pushType)
        pushJson.put("pushMessage", pushMessage)
        if ("FCM".equals(pushType, ignoreCase = true) && pushMessage.isNotEmpty()) {
            TSLog.e("MainActivity", "pushMessageCheck")
            val item = bottomView?.menu?.getItem(1)
            item?.isChecked = true
            mainViewpager?.setCurrentItem(1, false)
            toVideo(pushMessage)
        } else {
            val item = bottomView?.menu?.getItem(0)
            item?.isChecked = true
            mainViewpager?.setCurrentItem(0, false)
        }
    }

    /**
     * The payload's "appData" field is a JSON string of its own, which goVideo parses. An empty or
     * missing appData returns early. A JSONException from either parse ends the call with no
     * effect.
     */
    internal fun toVideo(pushMessage: String) {
        try {
            val object1 = JSONObject(pushMessage)
            val appData: String = object1.optString("appData")
            if (appData.isNullOrEmpty()) return
            goToVideo(appData, true)
        } catch (e: JSONException) {

        }
    }

    /**
     * Reads the call fields with optString, so missing keys become "". The avatar, age and gender
     * has() checks also give "" when absent.
     */
    private fun goToVideo(s1: String, isPush: Boolean) {
        val json = JSONObject(s1)
        val connType = json.optString("connType")
        val agoraToken = json.optString("agoraToken")
        val channelName = json.optString("channelName")
        val uid = json.optString("id")//接收方
        val nickname = json.optString("nickname")
        val method = json.optString("method")
        val groupName = json.optString("groupName")
        val groupAvatar = json.optString("groupAvatar")
        val avatar = if (json.has("avatar")) {
            json.optString("avatar")
        } else ""
        val age = if (json.has("age")) {
            json.optString("age")
        } else ""
        val gender = if (json.has("gender")) {
            json.optString("gender")
        } else ""

        // Stores the method on the application object before any branching, so it is set even when
        // the call is not started.
        BaseApplication.getSInstance().setMethod(method)
        SensorUtils.sensorsDataVideoError(
            uid, uid, channelName,
            "FCM收到视频通话指令 connType：$connType", "", method
        )
        if (connType == "0") {
            SensorUtils.sensorsDataReciveVideo(
                false, uid,
                "FCM收到视频通话指令 connType：$connType", this.uid, channelName, "1", method
            )
        }

        // A call starts only when the id and token are non-empty and connType is "0". Any other
        // case, for example connType "1", falls through to the wallet check instead.
        if (!uid.isNullOrEmpty() && agoraToken.isNotEmpty() && connType == "0") {
            if (isPush) pushVideo = true
            // If either group field is blank, the payload is treated as a one-to-one call and
            // checked with getVideoState first; only when both are present does it go to group
            // waiting.
            if (StringUtils.isSpace(groupName) || StringUtils.isSpace(groupAvatar)) {
                // An ok state goes to match waiting and a not-ok state to the wallet check. A
                // request failure still goes to match waiting, so network errors do not block the
                // call.
                getViewmodel().getVideoState(uid, channelName, success = {
                    if (it.ok) {
                        skipMatchWaiting(
                            token = agoraToken,
                            channelName = channelName,
                            id = uid,
                            method = method,
                            nickname = nickname,
                            avatar = avatar,
                            age = age,
                            gender = gender
                        )
                    } else {
                        getViewmodel().getPayWallet()
                    }
                }, failed = {
                    skipMatchWaiting(
                        token = agoraToken,
                        channelName = channelName,
                        id = uid,
                        method = method,
                        nickname = nickname,
                        avatar = avatar,
                        age = age,
                        gender = gender
                    )
                })
            } else {
                skipGroupWaiting(
                    token = agoraToken,
                    channelName = channelName,
                    id = uid,
                    method = method,
                    groupName = groupName,
                    groupAvatar = groupAvatar
                )
            }
        } else {
            getViewmodel().getPayWallet()
        }
        // Clears the stored video JSON on every path that reaches here, so onResume does not start
        // the same call again.
        BaseApplication.getSInstance().setVideoJson("")
    }

    /**
     * Fires the first home-screen requests. The deep link helper runs last, after the config,
     * update, wallet and list requests have been issued.
     */
    override fun initData() {
        getViewmodel().getAnchorOfficialList()
        getViewmodel().checkUnreadMsg() //主动拉取一下
        refreshSystemNotice()
        val ev = BranchEvent(BRANCH_STANDARD_EVENT.VIEW_ITEMS).setCustomerEventAlias("come shouye")
        ev.logEvent(BaseApplication.getSInstance())

        // Only a successful token fetch is posted on the single-event bus; a failure is logged and
        // nothing is posted.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                TSLog.e("FCM", "Fetching FCM registration token failed")
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            TSLog.e("FCM", "FCM token fetched")
            SingleEventLiveDataBus.get().with("liveDataBusFcmToken").postValue(token)
        }
        getViewmodel().checkUpdate()
        // Schedules the first flow-pool job; the liveDataBusFlowPool observer reschedules it
        // afterwards.
        startWork()
        GooglePayHelper.getInstances().initGooglePay(this@MainActivity)
        checkMatch()
        getViewmodel().uploadLogConfig()
        checkFuData()
        getViewmodel().getServiceUrl()
        MainActivityRongDeepLink.runAfterInitData(this)
    }

    /**
     * Loads face-beauty data only when nothing is saved yet, null or empty, so it is fetched once
     * and reused.
     */
    private fun checkFuData() {
        val data = SaveSystemUtil.getFaceBeautyData()
        if (data.isNullOrEmpty()) {
            getViewmodel().loadFaceBeautyData()
        }
    }

    /**
     * Only for appIsLisaAnchorGirl. The dialog shows when SHOW_MATCH is 1 or the intent has
     * from_notice set to true, and SHOW_MATCH is reset to 0 first, so a stored flag shows it only
     * once.
     */
    internal fun checkMatch() {
        if (AppUtils.appIsLisaAnchorGirl()) {
            val intForKey = SaveSystemUtil.getIntForKey("SHOW_MATCH")
            val booleanExtra = intent.getBooleanExtra("from_notice", false)
            TSLog.e("MATCH", "value=$intForKey   fromNotice=$booleanExtra")
            if (intForKey == 1 || booleanExtra) {
                SaveSystemUtil.saveInt("SHOW_MATCH", 0)
                MatchingDialog(this, R.layout.dialog_matching_common).show()
            }
        }
    }

    /**
     * Passes the new intent to MainActivityRongDeepLink after the base handling.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        MainActivityRongDeepLink.onNewIntent(this, intent)
    }

    /**
     * Throttles notice refreshes to one a minute: if the last refresh was 45 s ago nothing
     * happens, and after 61 s getNoticeMsg(1) runs.
     */
    fun refreshSystemNotice() {
        if (System.currentTimeMillis() - getViewmodel().lastRefreshNoticeTime > 60 * 1000) {
            getViewmodel().getNoticeMsg(1)
        }
    }

    override fun initViewModel(): MainViewModel {
        return ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Observers given `this` stop with the activity's lifecycle. Those registered with
     * observeForever have no owner and keep receiving events on their own.
     */
    override fun initDataObserver() {
        // Every emission opens SettActivity, and the bean is stored first only when it is not
        // null.
        getViewmodel().setSwitch.observe(this) {
            it?.let {
                BaseApplication.getSInstance().setSetSwitchBean(it)
            }
            val intent = Intent(this, SettActivity::class.java)
            startActivity(intent)
        }
        SingleEventLiveDataBus.get().with("Login_from").observe(this) {
            getViewmodel().getImList()  //获取会话列表
        }

        LiveDataBus.get().with("liveDataCommentSuccess").observe(this) {
            getViewmodel().getNoticeMsg(1)   //刷新一次系统通知提醒
        }

        //充值成功
        LiveDataBus.get().with("liveDataTngSuccess").observe(this) {
            if (null != tngDialog) {
                tngDialog?.dismiss()
            }
        }

        // The wallet dialog shows when h5_url is not blank or ok is true, and it cannot be
        // cancelled. face_verify opens the authentication route unless IdAuthenticationActivity is
        // already in front, so it is not stacked twice.
        getViewmodel().walletBean.observe(this) {
            if (!StringUtils.isSpace(it.h5_url) || it.ok) {   ///钱包余额弹窗
                tngDialog?.dismiss()
                tngDialog = MainActivityPayWalletDialog(this, it)
                tngDialog?.setCancelable(false)
                tngDialog?.show()
            }
            if (it.face_verify) {
                val current =
                    BaseApplication.getSInstance().getLifecycleCallbacks().current()
                val name = current?.javaClass?.simpleName
                if ("IdAuthenticationActivity" != name) {
                    ARouter.getInstance().build("/ianthe/authentication")
                        .navigation()
                }
            }
        }

        getViewmodel().uploadLogConfig.observe(this) {
            // Decides whether this user uploads logs. Role "1" applies to gender "1", role "2" to
            // every other gender, and role "3" to everyone. Posting to liveDataBusUploadLogWork
            // triggers the upload observer further down.
            when (it.role) {
                "1" -> {
                    if (AccountManager.getInstances()
                            .getGender() == "1"
                    ) LiveDataBus.get().with("liveDataBusUploadLogWork").postValue(true)
                }
                "2" -> {
                    if (AccountManager.getInstances().getGender() != "1"
                    ) LiveDataBus.get().with("liveDataBusUploadLogWork").postValue(true)
                }
                "3" -> LiveDataBus.get().with("liveDataBusUploadLogWork").postValue(true)
            }

            // A limit of 0 or less falls back to a 20 s maximum voice message; any positive value
            // is used as given.
            if (it.audio_limit <= 0) {
                RongIM.getInstance().setMaxVoiceDuration(20)
            } else {
                RongIM.getInstance().setMaxVoiceDuration(it.audio_limit)
            }

            it?.let {
                it.official_list?.let {
                    AccountManager.getInstances().saveOfficialList(it.toMutableList())
                }
            }
            LiveDataBus.get().with("liveDataBusCreateGroup").postValue(it.create_group_button)
            // Both branches show the toast dialog; a non-blank toast_url also opens it in
            // WebActivity first.
            if (!StringUtils.isSpace(it.toast_url)) {
                WebActivity.startThis(this, it.toast_url)
                showToastDialog(it)
            } else {
                showToastDialog(it)
            }
        }
        SingleEventLiveDataBus.get()
            .with("liveDataBusEventLocation", LocationManager.LocationInfo::class.java)
            .observe(this) {
                //上传经度和纬度
                getViewmodel().setNes(it.latitude, it.longitude)
            }

        getViewmodel().giftData.observe(this) {
            LoadSvgaHelper.getInstance(this).prepareLoadAnim(it.list)
        }

        // An empty string hides the badge with INVISIBLE, which keeps its space in the layout; any
        // other text is shown as the count.
        getViewmodel().homeUnReadObservable.observe(this) {
            if (it.isNotEmpty()) {
                msgUnReadTv.visibility = View.VISIBLE
                msgUnReadTv.text = it
            } else {
                msgUnReadTv.visibility = View.INVISIBLE
            }
        }
        // These four IM events all re-query the unread count; checkUnReadMsg ignores a null event.
        LiveDataBus.get().with("notify_change", IMEvent::class.java)
            .observe(this) {
                checkUnReadMsg(it)
            }
        LiveDataBus.get().with("message_change", IMEvent::class.java)
            .observe(this) {
                checkUnReadMsg(it)
            }
        LiveDataBus.get().with("conversation_delete", IMEvent::class.java)
            .observe(this) {
                checkUnReadMsg(it)
            }

        LiveDataBus.get().with("conversation_read", IMEvent::class.java)
            .observe(this) {
                checkUnReadMsg(it)
            }

        // Each recommended uid is marked online with lastTime 0 before the dialog is built, then
        // recommAuthorRequest runs in a lifecycle-bound coroutine.
        getViewmodel().recommList.observe(this) {
            if (it.res != null && it.res.isNotEmpty()) {
                it.res.forEach {
                    UserOnlineStatusManager.getInstances().updateOnlineUser(
                        UserOnlineStatusManager.UserOnlineStatus(
                            uid = it.uid,
                            online = true,
                            lastTime = 0,
                        )
                    )
                }
                dialog = RecommAuthorDialog(this, it)
                lifecycleScope.launch {
                    this@MainActivity.showAuthorDialogAfterDelay()
                }
            }
        }

        LiveDataBus.get()
            .with("liveDataBusUpdateCancel", String::class.java)
            .observe(this) {
                TSLog.e("update cancel activity is $it   MainActivity name == ${this.javaClass.name}")
                // Only a cancel reported for this class's own name starts the recommendation flow;
                // cancels from other screens are ignored.
                if (it == this.javaClass.name) {
                    recommendRequest()
                }
            }

        getViewmodel().sayHiStart.observe(this) {
            if (it.res != null && it.res.isNotEmpty()) {
                SayHiRecommDialog(this, it).show()
            }
        }

        // Stores next_sec as the next delay. The say-hi screen opens only if MainActivity is in
        // front, res is present and rec is true. With rec true and next_sec 45, a new job runs in
        // 45 s; with next_sec 0 or rec false, all tagged jobs are cancelled.
        getViewmodel().listRandom.observe(this) {
            this.fristSecond = it.next_sec
            if (getCurrentActivity() is MainActivity && it.res != null && it.rec) {
                ARouter.getInstance().build("/main/sayhi")
                    .withString("uid", it.res.uid).withString("avatar", it.res.avatar)
                    .withString("nickname", it.res.nickname).withString("gender", it.res.gender)
                    .withString("age", it.res.age).withString("identify", it.res.identify)
                    .withString("distance", it.res.distance).withString("online", it.res.online)
                    .withString("city", it.res.city).navigation()
            }
            if (it.rec) {
                if (fristSecond <= 0) {
                    stopTask()
                } else {
                    startListRandomWork(fristSecond.toLong())
                }
            } else {
                stopTask()
            }
        }

        // Bus request to switch to the match tab, checking its menu item so the bar and the pager
        // agree.
        LiveDataBus.get().with("liveDataBusTaskJumpSayhi").observe(this) {
            val item = bottomView?.menu?.getItem(0)
            item?.isChecked = true
            mainViewpager?.setCurrentItem(0, false)
        }

        LiveDataBus.get().with("liveDataBusTaskJumpMessages").observe(this) {
            val item = bottomView?.menu?.getItem(1)
            item?.isChecked = true
            mainViewpager?.setCurrentItem(1, false)
        }


        // Each flow-pool event sends the request and calls startWork again; REPLACE keeps only one
        // pending job, so the loop continues one job at a time.
        LiveDataBus.get().with("liveDataBusFlowPool", String::class.java).observeForever {
            TSLog.e("Work", "LIVE_DATA_BUS_FLOW_POOL  observeForever")
            getViewmodel().flowPool()
            startWork()
        }

        // The heartbeat is sent and rescheduled only while AccountManager reports matching; once
        // it does not, the event is ignored and the loop stops.
        LiveDataBus.get().with("liveDataBusMatchHeart", String::class.java).observeForever {
            TSLog.e("MatchWork", "LIVE_DATA_BUS_MATCH_HEART  observeForever")
            if (AccountManager.getInstances().isMatching()) {
                getViewmodel().matchingHeart()
                startMatchHeartWork()
            }
        }

        LiveDataBus.get().with("level_limit", IMEvent::class.java).observe(this) {
            showLevelLimitDialog(it.message)
        }

        // The reply to requestListRandom arrives in the getListRandom observer above, which
        // decides whether to schedule again.
        LiveDataBus.get().with("liveDataBusListRandom").observeForever {
            getViewmodel().requestListRandom()
        }

        // Uploads in a lifecycle coroutine, then schedules the next upload 30 minutes later.
        LiveDataBus.get().with("liveDataBusUploadLogWork").observeForever {
            lifecycleScope.launch {
                this@MainActivity.uploadAgoraLogs()
            }
            startUploadLogWork()
        }

        getViewmodel().officialList.observe(this) {
            if (it.list != null) {
                AccountManager.getInstances().saveOfficialId(it.list.toMutableList())
            }
        }

        // Indexes conversations by uid. A uid seen twice keeps its last entry, and a null or empty
        // list saves an empty map.
        getViewmodel().conversationGetList.observe(this) {
            val dataMap = mutableMapOf<String, ConversationGetListBean>()
            if (!it.list.isNullOrEmpty()) {
                it.list.forEach {
                    dataMap[it.uid] = it
                }
            }
            SaveSystemUtil.saveConversationList(dataMap)
        }

        // Shows the matching dialog on whichever activity is in front, using the video layout when
        // that activity's class name contains MatchVideoActivity. If no activity is current,
        // nothing is saved or shown.
        LiveDataBus.get().with("liveDataBusMatchingStatus", Boolean::class.java).observeForever {
            BaseApplication.getSInstance().getLifecycleCallbacks().current()?.let {
                SaveSystemUtil.saveLong("MATCH_RECEIVE_TIME", System.currentTimeMillis())
                val resId = if (it.javaClass.name.contains("MatchVideoActivity")) {
                    com.ts.bj.libcommon.R.layout.dialog_matching_video
                } else {
                    com.ts.bj.libcommon.R.layout.dialog_matching_common
                }

                MatchingDialog(it, resId).show()
            }
        }

        // Acts only when switch is 1: with a blank url it shows a dialog with the title and
        // content, and otherwise it opens the url.
        getViewmodel().serviceTitle.observe(this) {
            if (it.switch == 1) {
                if (StringUtils.isSpace(it.url)) {
                    serviceTitleDialog(it.title, it.content)
                } else {
                    WebActivity.startThis(this, it.url)
                }
            }
        }
    }

    /**
     * A notice dialog that can't be dismissed by back or an outside tap. Only the first of the
     * three views is made visible.
     */
    private fun serviceTitleDialog(
        title: String,
        content: String
    ) {
        val tipDialog = TipDialog(this, null)
        tipDialog.setViewVisibility(
            View.VISIBLE, View.GONE, View.GONE
        )
        tipDialog.setTitleContent(title)
        tipDialog.setContent(content)
        tipDialog.setCancelable(false)
        tipDialog.setCanceledOnTouchOutside(false)
        tipDialog.show()
    }

    /**
     * Both steps apply only when gender is not "2". The list-random loop starts with the stored
     * fristSecond delay only if MainActivity is in front.
     */
    private fun recommendRequest() {
        if (AccountManager.getInstances().getGender() != "2") {
            if (getCurrentActivity() is MainActivity) startListRandomWork(fristSecond.toLong())
        }
        if (AccountManager.getInstances().getGender() != "2") {
            if (this.isFromRegister == true) {
                getViewmodel().getRecommLiveData()
            } else {
                getViewmodel().getListStart()
            }
        }
    }

    /**
     * A null event is ignored; any other event re-queries the unread count.
     */
    private fun checkUnReadMsg(it: IMEvent?) {
        if (it == null) return
        getViewmodel().checkUnreadMsg()
    }


    /**
     * Starts the screenshot detector once permission is granted. On denial nothing happens, so
     * screenshots are never reported.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startDetector()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Double press to exit: a press 2 s after the last one finishes every activity. A press 4 s
     * later only records the time and shows the exit hint.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastPressTime < 3000) {
            BaseApplication.getSInstance().getLifecycleCallbacks().finishAllActivity()
        } else {
            lastPressTime = currentTime
            val exitTip = getString(R.string.click_exit_app)
            showToast(exitTip)
        }
    }

    override fun onStop() {
        super.onStop()
        lastStopTime = System.currentTimeMillis()
    }

    /**
     * Posting message_change refreshes the badge on every resume. For appIsLisaAnchorGirl, a
     * resume more than 300000 ms after onStop reloads matching config. Unless a push just started
     * a call, a stored video JSON is replayed, or else the wallet is checked. Then failed messages
     * are resent.
     */
    override fun onResume() {
        super.onResume()
        LiveDataBus.get().with("message_change").postValue(IMEvent())// 刷新一下底部消息未读数量显示
        TSLog.e("MainActivity", "onResume getPayWallet  appIsLisaAnchorGirl = ${AppUtils.appIsLisaAnchorGirl()}")
        if (AppUtils.appIsLisaAnchorGirl()) {
            if (System.currentTimeMillis() - lastStopTime > 5 * 60 * 1000) {
                getViewmodel().getMatchingConf()
            }

            TSLog.e("MainActivity", "onResume getPayWallet  pushVideo = $pushVideo")
            if (!pushVideo) {
                if (!StringUtils.isSpace(BaseApplication.getSInstance().getVideoJson())) {
                    goToVideo(BaseApplication.getSInstance().getVideoJson(), false)
                } else {
                    getViewmodel().getPayWallet()
                }
            }
            pushVideo = false
            sendFailMsg()
        }
    }

    /**
     * Resends only when the saved list is not empty and IM is CONNECTED. Each stored id is turned
     * into an Int and fetched with getMessage, and sendFailCallback handles the result.
     */
    private fun sendFailMsg() {
        SensorUtils.sensorsTrainMsg(
            "消息发送失败了,准备重新发送消息，" +
                    "errorSize = ${SaveSystemUtil.getErrorMsgList().size}," +
                    "currentConnectionStatus =${RongIMClient.getInstance().currentConnectionStatus} ", ""
        )
        if (SaveSystemUtil.getErrorMsgList().size > 0) {
            if (RongIMClient.getInstance().currentConnectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                for (msgId in SaveSystemUtil.getErrorMsgList()) {
                    val id = msgId.toInt()
                    SensorUtils.sensorsTrainMsg("消息发送失败了,失败消息的msgId=$id", "")
                    RongIMClient.getInstance().getMessage(id, MainActivitySendFailCallback(id))
                }
            }
        }
    }

    /**
     * Cancels every job with ListRandomTag, including several queued by plain enqueue.
     */
    private fun stopTask() {
        WorkManager.getInstance(this).cancelAllWorkByTag(ListRandomTag)
    }

    private fun startDetector() {
        screenshotDetector?.start()
    }

    private fun stopDetector() {
        screenshotDetector?.stop()
    }

    /**
     * Bumps the deep link retry counter, cancels all of this app's WorkManager jobs and clears
     * every LiveDataBus channel before super.onDestroy. It then stops the detector and dismisses
     * the toast dialog.
     */
    override fun onDestroy() {
        MainActivityRongDeepLink.onDestroyBumpRetryGen(this)
        WorkManager.getInstance(this).cancelAllWork()
        LiveDataBus.get().clearAll()
        super.onDestroy()
        stopDetector()
        toastDialog?.dismiss()
    }

    /**
     * Runs MyWork once after 300 s. It is unique under PERIODIC_WORK_DURATION with REPLACE, so a
     * new call replaces any job still pending.
     */
    private fun startWork() {
        TSLog.e("Work", "启动循环任务")
        val request = OneTimeWorkRequest.Builder(MyWork::class.java)
            .setInitialDelay(300, TimeUnit.SECONDS)
            .addTag("POOL_WORK")
            .build()
        WorkManager.getInstance(this).enqueueUniqueWork(
            "PERIODIC_WORK_DURATION", ExistingWorkPolicy.REPLACE, request
        )
    }

    //list 定时任务
    private fun startListRandomWork(delayed: Long) {
        TSLog.e("ListRandomWork", "启动循环任务===$delayed")
        val request = OneTimeWorkRequest.Builder(ListRandomWork::class.java)
            .setInitialDelay(delayed, TimeUnit.SECONDS)
            .addTag(ListRandomTag)
            .build()
        WorkManager.getInstance(this).enqueue(request)
    }

    /**
     * Waits 30 * 60 = 1800 s, and REPLACE keeps at most one pending UPLOAD_LOG job.
     */
    private fun startUploadLogWork() {
        TSLog.e("UploadLogWork", "启动循环任务=== startUploadLogWork")
        val request = OneTimeWorkRequest.Builder(UploadLogWork::class.java)
            .setInitialDelay(30 * 60, TimeUnit.SECONDS)
            .addTag(uploadLogTag)
            .build()
        WorkManager.getInstance(this).enqueueUniqueWork(
            "UPLOAD_LOG", ExistingWorkPolicy.REPLACE, request
        )
    }

    /**
     * Next heartbeat 60 s later; REPLACE keeps at most one pending MATCH_HEART_WORK_DURATION job.
     */
    private fun startMatchHeartWork() {
        TSLog.e("Work", "启动闪电速配心跳循环任务")
        val request = OneTimeWorkRequest.Builder(MatchWork::class.java)
            .setInitialDelay(60, TimeUnit.SECONDS)
            .addTag("MATCH_WORK")
            .build()
        WorkManager.getInstance(this).enqueueUniqueWork(
            "MATCH_HEART_WORK_DURATION", ExistingWorkPolicy.REPLACE, request
        )
    }

    private fun showLevelLimitDialog(contentTitle: String) {
        MainActivityLevelLimitDialog(contentTitle, this.mContext).show()
    }

    //系统回收时杀掉界面
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (BaseApplication.getSInstance().getLifecycleCallbacks()
                .applicationIsBackground
        ) {
            finishAllActivities()
        }
    }

    /**
     * startService throws IllegalStateException when the platform refuses to start a service, for
     * example while the app is in the background; it is caught here so startup continues.
     */
    private fun startS3Service() {
        val intent = Intent(this, TransferService::class.java)
        try {
            startService(intent)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Needs non-blank toast_content. With toast_method 2, an expiry time already in the past, in
     * milliseconds, means the dialog is dismissed and never shown.
     */
    private fun showToastDialog(it: LogUploadBean) {
        if (!StringUtils.isSpace(it.toast_content)) {
            this.toastDialog = MainActivityToastDialog(it, this, this.mContext)
            if (it.toast_method == 2 && it.toast_expire_time < System.currentTimeMillis()) {
                toastDialog?.dismiss()
                return
            }
            this.toastDialog?.show()
        }
    }

    override fun getLoadTarget(): Any {
        return this
    }

    /**
     * Empty reload listener, so a reload request does nothing.
     */
    override fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener { }
    }

    override fun loadFail(code: Int) {

    }

    /**
     * Returning false tells the base class not to fit this layout to system windows; initView
     * applies the status bar inset to title_layout itself.
     */
    override fun needFitsSystemWindow(): Boolean {
        return false
    }

}
