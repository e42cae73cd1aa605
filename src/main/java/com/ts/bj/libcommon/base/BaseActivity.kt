/*
 * Base activity that connects every screen to shared app services. onCreate inflates the subclass
 * layout, registers a LoadSir load service on the subclass's target, and subscribes to the view
 * model's loading and failure streams. It also subscribes to app-wide event buses that show update
 * dialogs, force logout on account events, re-register or upload push tokens, and route incoming
 * call or group-call invitations to waiting screens through ARouter. Logout clears account state,
 * finishes every tracked activity and routes to a login screen chosen by package name. Subclasses
 * supply the view model, layout, load target and init hooks, which onCreate calls in a fixed
 * order.
 */
package com.ts.bj.libcommon.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.iface.LogoutCallback
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.VersionData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.RequestErrorCodeManager
import com.ts.bj.libcommon.update.UpdateDialogFragment
import com.ts.bj.libcommon.update.bean.UpdateAppBean
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.LanguageUtil
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.SiteNotificationView
import com.ts.bj.libcommon.widget.loadcallback.LoadingCallback
import org.json.JSONObject

/**
 * VM must extend BaseVM because this class reads its loadingChange, showFaild and
 * messageObservable streams and calls imReReg and fcmUpload on it.
 */
public abstract class BaseActivity<VM : BaseVM> : AppCompatActivity() {
    /**
     * Set to this in onCreate; as a lateinit property, reading it earlier throws.
     */
    lateinit var mContext: Context
    /**
     * Assigned from initViewModel() in onCreate before any observer is registered, since the
     * observers read it; the explicit getter below needs its own JVM name because this property
     * already generates getViewmodel().
     */
    lateinit var viewmodel: VM
    /** viewmodel in call form, as most screens read it. */
    @JvmName("viewmodelValue")
    fun getViewmodel(): VM = viewmodel
    /**
     * Stays null until initLoad runs, and every use goes through ?., so loading calls made before
     * then do nothing.
     */
    private var loadsir: LoadService<Any>? = null
    /**
     * Kept so that a repeated account event can dismiss the dialog already on screen before a new
     * one is built.
     */
    private var logoutDialog: AlertDialog? = null

    /*
    是否匹配中
     */
    public var currentMatch = false
    /** currentMatch in call form, as the call screens set it. */
    @JvmName("currentMatchSet")
    fun setCurrentMatch(match: Boolean) {
        currentMatch = match
    }
    /** getCurrentActivity() and getScreeWidth() in property form, as the call screens read them. */
    @get:JvmName("currentActivityValue")
    val currentActivity: Activity? get() = getCurrentActivity()
    /**
     * The getters are renamed for the JVM because their default names would clash with
     * getCurrentActivity() and getScreeWidth(), which have the same signature; setCurrentMatch
     * above is renamed for the same reason against the property's setter.
     */
    @get:JvmName("screeWidthValue")
    val screeWidth: Int get() = getScreeWidth()


    /**
     * The order matters: the view model must exist before any hook or observer uses it, and the
     * layout must be set before initView and initLoad look up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        //注入路由框架
        ARouter.getInstance().inject(this)
        viewmodel = initViewModel()

        // Inflated with a null parent, so the layout_ attributes on the layout's root are not
        // applied; fitsSystemWindows is then set from the overridable needFitsSystemWindow().
        val view = LayoutInflater.from(mContext).inflate(layoutId(), null)
        view.fitsSystemWindows = needFitsSystemWindow()
        setContentView(view)
        StatusBarUtil.setLightMode(this)
        initView()
        // Runs after initView, so a view returned by getLoadTarget() is already in place when
        // LoadSir wraps it.
        initLoad(getLoadTarget(), getReloadListener())

        // The loading and failure observers are attached before initData, so loading signals
        // raised by its first requests already have an observer.
        initLoadObserver()
        initDataObserver()
        registerVersionCheck()
        initData()
        registerAccountObservable()
        registerUserStatus()
        monitorEvent()
        // Runs last, so its overlay is added after the content view set above.
        monitorSiteNotification()
    }
    /**
     * Adds a SiteNotificationView as the last child of the content frame, which places it above
     * the screen's own layout. It first sends an ACCOUNT-type event with empty fields, then
     * forwards each event posted under this key while the activity's lifecycle keeps the observer
     * active.
     */
    private fun monitorSiteNotification(){
        val contentView = findViewById<ViewGroup>(android.R.id.content)
        val siteView = SiteNotificationView(this)
        siteView.bindActivity(this)
        contentView.addView(siteView)

        val imEvent = IMEvent.create("", IMEvent.TYPE.ACCOUNT, "")
        siteView.sendContentMsg(imEvent)

        SingleEventLiveDataBus.get().with("liveDataBusSiteNotificaiton",
            IMEvent::class.java).observe(this){
            siteView.sendContentMsg(it)
        }
    }

    /**
     * Wraps the base context through LanguageUtil before the activity is created, so resources
     * resolve in the locale that helper selects.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LanguageUtil.getNewLocalContext(newBase))
    }

    /**
     * Forwards each command event from the view model's bus to the global LiveDataBus under the
     * same key. Setting isRead before re-posting stops the same event object from being forwarded
     * a second time.
     */
    private fun registerCMDMessageObservable() {
        viewmodel.messageObservable?.with(
            "message_change_cmd",
            IMEvent::class.java
        )
            ?.observe(this, object : Observer<IMEvent?> {
                override fun onChanged(event: IMEvent?) {
                    TSLog.e(
                        "EVENT", "event.message : " + event!!.message
                                + "  isRead : " + event.isRead
                    )
                    if (!event.isRead) {
                        event.isRead = true
                        LiveDataBus.get().with("message_change_cmd")
                            .postValue(event)
                    }
                }
            })
        viewmodel.messageObservable?.with(
            "message_group_change_cmd",
            IMEvent::class.java
        )
            ?.observe(this, object : Observer<IMEvent?> {
                override fun onChanged(event: IMEvent?) {
                    TSLog.e(
                        "EVENT", "event.message : " + event!!.message
                                + "  isRead : " + event.isRead
                    )
                    if (!event.isRead) {
                        event.isRead = true
                        LiveDataBus.get().with("message_group_change_cmd")
                            .postValue(event)
                    }
                }
            })
    }

    abstract fun initViewModel(): VM
    abstract fun initView()
    abstract fun initData()
    abstract fun layoutId(): Int
    abstract fun initDataObserver()
    /**
     * Passed to LoadSir.register, which replaces that target's content with the loading callback
     * whenever showLoading runs.
     */
    abstract fun getLoadTarget(): Any?
    open fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener {
        }
    }

    /**
     * Receives each code emitted by the view model's showFaild stream.
     */
    abstract fun loadFail(code: Int)

    /**
     * Switches the target to LoadingCallback, then adjusts its tv_loading label through a
     * Transport. A blank or whitespace-only msg leaves the label INVISIBLE, which still reserves
     * its space; for example, showLoading("") shows the spinner with no text and
     * showLoading("Saving") shows that word.
     */
    fun showLoading(msg: String = "") {
        TSLog.e("MVVM", "开始加载 $msg")
        loadsir?.showCallback(LoadingCallback::class.java)
        loadsir?.setCallBack(LoadingCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View) {
                val textView = view.findViewById<AppCompatTextView>(R.id.tv_loading)
                if (!StringUtils.isSpace(msg)) {
                    textView.visibility = View.VISIBLE
                    textView.text = msg
                } else textView.visibility = View.INVISIBLE
            }
        })

    }

    /**
     * Puts the load target's original content back on screen.
     */
    fun loadSuccess() {
        TSLog.e("MVVM", "加载结束")
        loadsir?.showSuccess()
    }

    protected fun loadFailed() {
        loadsir?.showSuccess()
    }

    private fun initLoad(
        target: Any?,
        onReloadListener: Callback.OnReloadListener
    ) {
        loadsir = LoadSir.getDefault().register(target, onReloadListener)
    }

    /**
     * Subscribes the shared request-error manager to this activity's lifecycle, then maps the view
     * model's loading streams onto the LoadSir service.
     */
    private fun initLoadObserver() {
        RequestErrorCodeManager.getInstances().observe(this)
        viewmodel.loadingChange.showLoading.observeInActivity(this, Observer {
            TSLog.e("ShowLoading")
            this.showLoading(it)
        })
        // A true value calls loadSuccess and a false value calls loadFailed.
        viewmodel.loadingChange.dismissLoading.observeInActivity(this, Observer {
            TSLog.e("DismissLoading")
            if (it) {
                loadSuccess()
            } else {
                loadFailed()
            }
        })

        viewmodel.showFaild.observeInActivity(this,Observer{
            loadFail(it)
        })
    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    fun showToastImage(msg: String, imgId: Int) {
        ToastUtils.showWithImage(msg, imgId)
    }

    fun showToastCenter(msg: String) {
        ToastUtils.showCenter(msg)
    }

    /**
     * im failed
     */
    private fun registerUserStatus() {
        // Any value on this key forces an IM logout, which ends in gotoLogin; the value itself is
        // only logged.
        LiveDataBus.get().with("liveDataBusInvalidStatus", Int::class.java)
            .observe(this, object : Observer<Int?> {
                override fun onChanged(t: Int?) {
                    TSLog.e("LIVE_DATA_BUS_INVALID_STATUS   t = $t")
                    imLogout()
                }
            })
        // Re-registers with IM using the stored nickname and avatar, sending empty strings when
        // either is null.
        SingleEventLiveDataBus.get().with("im_reconnection", IMEvent::class.java)
            .observe(
                this
            ) {
                viewmodel.imReReg(
                    AccountManager.getInstances().nickname ?: "",
                    AccountManager.getInstances().avatar ?: ""
                )//IM重连
            }
        // Uploads the push token only when the user is logged in and the stored flag says it has
        // not been uploaded yet. The flag is set before the request starts, so tokens that arrive
        // later on any screen are skipped.
        SingleEventLiveDataBus.get().with("liveDataBusFcmToken", String::class.java)
            .observe(
                this
            ) { t ->
                if (AccountManager.getInstances().isLogin && !AccountManager.getInstances()
                        .fcmTokenIsUpload()
                ) {
                    AccountManager.getInstances().setFcmTokenIsUpload(true)
                    viewmodel.fcmUpload(t) //Google推送
                }
            }
    }

    /**
     * im failed
     */
    private fun registerAccountObservable() {
        // Handles only events whose isAccountChange is true. A kick by another device or by an
        // admin asks the user to confirm in a dialog, a password change logs out at once, and any
        // other event string is ignored. kicked_by_admin has no branch in getExceptionMessageId,
        // so its dialog shows the network_error text.
        LiveDataBus.get().with("account_change", IMEvent::class.java).observe(this,
            object : Observer<IMEvent?> {
                override fun onChanged(event: IMEvent?) {
                    TSLog.e(
                        "IM",
                        "account change event = " + event?.event + "   type = " + event?.type.toString()
                    )
                    if (event != null && event.isAccountChange) {
                        val exceptionType:String = event.event
                        when (exceptionType) {
                            "kicked_by_another_device", "kicked_by_admin" -> {
                                showExceptionDialog(exceptionType)
                            }
                            "kicked_by_change_password" -> {
                                SensorUtils.sensorsImLogout("CHANGE", "收到CustomExitMessage消息退出登录")
                                imLogout()
                            }
                        }
                    }
                }
            })
    }

    /**
     * 版本检测
     */
     open fun registerVersionCheck() {
        //检测软件升级
        SingleEventLiveDataBus.get().with("liveDataBusVersionCheck", VersionData::class.java)
            .observe(this, object : Observer<VersionData> {
                // A null value posts this activity's class name on liveDataBusUpdateCancel.
                // Otherwise both version codes are compared as Long values: a server version of
                // 105 against an installed 104 opens the update dialog, while 104 or lower does
                // nothing.
                override fun onChanged(updateInfo: VersionData?) {
                    TSLog.e(
                        "updateInfo == " + updateInfo + "  observe activity == " + this@BaseActivity.javaClass.name + "  top activity == " + getCurrentActivity()
                    )
                    if (updateInfo == null){
                        LiveDataBus.get().with("liveDataBusUpdateCancel").postValue(this@BaseActivity.javaClass.name)
                    } else {
                        if (updateInfo.version.toLong() > AppUtils.getAppVersionCode().toLong()) {
                            val updateAppBean = UpdateAppBean(
                                updateInfo.version_name,
                                updateInfo.apk_url,
                                updateInfo.update_content,
                                updateInfo.download_type == "2"
                            ).setUpdate("Yes").setNewMd5("sdflkjlkdjflkjsd")
                            // The download goes to this app's own external Downloads directory
                            // under a "lisa" subfolder, and the dialog is shown with the tag
                            // "update".
                            val targetPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/lisa"
                            UpdateDialogFragment.newInstance(updateAppBean.setTargetPath(targetPath))
                                .show(supportFragmentManager, "update")
                        }
                    }
                }
            });



    }


    /**
     * Both callbacks go on to loginStatusExpiry, so the user is sent to login whether the IM
     * logout succeeds or fails. runOnUiThread keeps the navigation and activity finishing on the
     * main thread whatever thread the callback arrives on.
     */
    fun imLogout() {
        IMHelper.getInstance().logout(object : LogoutCallback {
            override fun success() {
                TSLog.e("IM", "logout success")
                runOnUiThread { loginStatusExpiry() }
            }

            override fun error(code: Int, error: String?) {
                TSLog.e("IM", "logout error event = " + code + "   error = " + error)
                runOnUiThread { loginStatusExpiry() }
            }
        })
    }

    private fun loginStatusExpiry() {
        gotoLogin()
    }

    /**
     * Clears the account and saved state, then finishes every tracked activity, this one included,
     * and clears the global LiveDataBus before navigating. Navigation still uses this activity as
     * its context, because finish() does not destroy it at once. The login route depends on the
     * app's package name, and a package matching neither name navigates nowhere.
     */
    open fun gotoLogin() {
        AccountManager.getInstances().logout()
        SaveSystemUtil.clearBoom()
        finishAllActivities()
        LiveDataBus.get().clearAll()
        val aRouterCallback: NavigationCallback = object : NavigationCallback {
            override fun onLost(postcard: Postcard) {
                TSLog.e("activity == " + this@BaseActivity.javaClass.name + "  aRouter onLost == " + postcard)
            }

            override fun onFound(postcard: Postcard) {
                TSLog.e("activity == " + this@BaseActivity.javaClass.name + "  aRouter onFound == " + postcard)
            }

            override fun onInterrupt(postcard: Postcard) {
                TSLog.e("activity == " + this@BaseActivity.javaClass.name + "  aRouter onInterrupt == " + postcard)
            }

            override fun onArrival(postcard: Postcard) {
                TSLog.e("activity == " + this@BaseActivity.javaClass.name + "  aRouter onArrival == " + postcard)
            }
        }
        val appPackageName = AppUtils.getAppPackageName()
        if (appPackageName == "com.ts.lisa.live") {
            ARouter.getInstance().build("/login/login")
                .withBoolean("logout", true)
                .navigation(this, aRouterCallback)
        } else if (appPackageName == "com.ts.lisa.anchor") {
            ARouter.getInstance().build("/anchorLogin/login").navigation(this, aRouterCallback)
        }
    }

    /**
     * Dismisses any account dialog still showing, skipping that step when this activity is
     * finishing. It then shows a non-cancelable dialog whose only way out is OK, which calls
     * gotoLogin.
     */
    private fun showExceptionDialog(accountEvent: String) {
        if (logoutDialog != null && logoutDialog!!.isShowing) {
            if (!this@BaseActivity.isFinishing) {
                logoutDialog!!.dismiss()
            }
        }
        logoutDialog = AlertDialog.Builder(this)
            .setTitle(R.string.em_account_logoff_notification)
            .setMessage(getExceptionMessageId(accountEvent))
            .setPositiveButton(
                R.string.ok
            ) { dialogInterface, i -> gotoLogin() }
            .setCancelable(false)
            .create()
        logoutDialog!!.show()
    }

    /**
     * Maps an account event string to a message resource, and any unlisted string falls back to
     * network_error. For example, "conflict" and "kicked_by_another_device" both give
     * em_account_connect_conflict.
     */
    private fun getExceptionMessageId(exceptionType: String): Int {
        if (exceptionType == "user_forbidden") {
            return R.string.em_account_user_forbidden
        } else if (exceptionType == "kicked_by_another_device") {
            return R.string.em_account_connect_conflict
        } else if (exceptionType == "conflict") {
            return R.string.em_account_connect_conflict
        } else if (exceptionType == "account_removed") {
            return R.string.em_account_user_remove
        }
        return R.string.network_error
    }

    /**
     * Finishes each tracked activity except the one lifecycleCallbacks reports as current, and
     * null entries are skipped. An empty or null list returns at once.
     */
    fun finishOtherActivities() {
        val lifecycleCallbacks = BaseApplication.sInstance.lifecycleCallbacks
        val activityList = lifecycleCallbacks.activityList
        if (activityList == null || activityList.size == 0) {
            return
        }
        for (activity in activityList) {
            if (activity == lifecycleCallbacks.current()) {
                continue
            }
            activity?.finish()
        }
    }

    /**
     * Finishes every tracked activity, including this one and the current top activity.
     */
    fun finishAllActivities() {
        val lifecycleCallbacks = BaseApplication.sInstance.lifecycleCallbacks
        val activityList = lifecycleCallbacks.activityList
        if (activityList == null || activityList.size == 0) {
            return
        }
        for (activity in activityList) {
            activity?.finish()
        }
    }

    /**
     * Returns whatever the application's lifecycle callbacks record as current, which can be a
     * different activity from this one.
     */
    fun getCurrentActivity(): Activity? {
        val lifecycleCallbacks = BaseApplication.sInstance.lifecycleCallbacks
        return lifecycleCallbacks.current()
    }

    /**
     * Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN or when no
     * view has focus; otherwise it hides the keyboard through the focused view's window token.
     */
    fun dismissKeyBoard() {
        val m = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (window
                .attributes.softInputMode !=
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        ) {
            if (currentFocus != null) m.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Both listeners drop every event while currentMatch is true, and each parses the message as
     * JSON. JSONObject throws on text that is not valid JSON, while optString returns "" for
     * missing keys. Only connType "0" acts. If the top activity is IdAuthenticationActivity, the
     * raw message is stored in videoJson instead of opening a waiting screen.
     */
    private fun monitorEvent() {
        SingleEventLiveDataBus.get().with(
            "message_change_cmd",
            IMEvent::class.java
        ).observe(this) { event ->
            if (currentMatch) return@observe
            val json = JSONObject(event.message)
            val connType = json.optString("connType")
            val agoraToken = json.optString("agoraToken")
            val channelName = json.optString("channelName")
            val nickname = json.optString("nickname")
            val id = json.optString("id") //对方的id
            val method = json.optString("method")
            val uid = json.optString("uid")
            val avatar =
                if (json.has("avatar")) json.optString("avatar") else ""
            val age =
                if (json.has("age")) json.optString("age") else ""
            val gender =
                if (json.has("gender")) json.optString("gender") else ""

            if (connType == "0") {
                if (getCurrentActivity()?.javaClass?.simpleName == "IdAuthenticationActivity") {
                    BaseApplication.sInstance.videoJson = event.message
                } else
                    skipMatchWaiting(agoraToken, channelName, id, method, nickname, uid,avatar,age,gender)
            }

        }
        SingleEventLiveDataBus.get().with(
            "message_group_change_cmd",
            IMEvent::class.java
        ).observe(this) { event ->
            if (currentMatch) return@observe
            val json = JSONObject(event.message)
            val connType = json.optString("connType")
            val agoraToken = json.optString("agoraToken")
            val channelName = json.optString("channelName")
            val id = json.optString("id") //对方的id
            val method = json.optString("method")
            val groupName = json.optString("groupName")
            val groupAvatar = json.optString("groupAvatar")
            if (connType == "0") {
                if (getCurrentActivity()?.javaClass?.simpleName == "IdAuthenticationActivity") {
                    BaseApplication.sInstance.videoJson = event.message
                } else
                    skipGroupWaiting(agoraToken, channelName, id, method, groupName, groupAvatar)
            }
        }
    }

    /**
     * Opens the video waiting route unless MatchWaitingActivity is already on top, and clears
     * videoJson in both cases. When fromUid is empty, the uid is the part of channelName before
     * the first underscore: "123_456" gives "123", and an empty channelName gives "".
     */
    public fun skipMatchWaiting(
        token: String,
        channelName: String,
        id: String,
        method: String,
        nickname: String,
        fromUid:String="",
        avatar: String? = null,
        age: String? = null,
        gender: String? = null,
    ) {
        if (getCurrentActivity()?.javaClass?.simpleName != "MatchWaitingActivity") {
            val num = fromUid.ifEmpty { channelName.split("_").firstOrNull()?:"" }
            ARouter.getInstance().build("/video/waiting").withString("uid", num)
                .withString("channelName", channelName)
                .withString("AgoraToken", token).withString("id", id).withString("type", "to")
                .withString("method", method).withString("userbg", avatar)
                .withString("username", nickname)
                .withString("age", age).withString("gender", gender)
                .navigation()
        }
        BaseApplication.sInstance.videoJson = ""
    }

    /**
     * Works like skipMatchWaiting for group calls, but sends group name and avatar instead of user
     * details. It skips navigation when GroupWaitingActivity is on top and always clears
     * videoJson.
     */
    fun skipGroupWaiting(
        token: String,
        channelName: String,
        id: String,
        method: String,
        groupName: String,
        groupAvatar: String,
    ) {
        if (getCurrentActivity()?.javaClass?.simpleName != "GroupWaitingActivity") {
            ARouter.getInstance().build("/group/wait/audio")
                .withString(
                    "channelName",
                    channelName
                )
                .withString("AgoraToken", token).withString("id", id).withString("type", "to")
                .withString("method", method)
                .withString("groupName", groupName)
                .withString("groupAvatar", groupAvatar)
                .navigation()
        }
        BaseApplication.sInstance.videoJson = ""
    }

    /**
     * onCreate applies this to the inflated root; returning false lets the layout draw under the
     * system bars.
     */
    open fun needFitsSystemWindow() = true

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when that resource id is
     * not found.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * 如果沉浸效果也加上状态栏的高度
     */
    public fun setImmerseLayout(view: View?) {
        // Adds the status bar height to the view's current top padding, so each call adds it
        // again. With a top padding of 10 and a bar height of 24, one call gives 34 and a second
        // call gives 58.
        if (view == null) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBarHeight = getStatusBarHeight(this)
            view.setPadding(
                view.paddingLeft,
                view.paddingTop + statusBarHeight, view.paddingRight, view.paddingBottom
            )
        }
    }

    /**
     * 手动设置顶部栏高度，添加一个statusBarId的View在顶部就不要用setImmerseLayout
     */
    protected fun setStatusBar(id: Int) {
        // The view with this id must exist in the layout, because findViewById's result is used
        // without a null check. It is made visible and given exactly the status bar's height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusBar = findViewById<View>(id)
            statusBar.visibility = View.VISIBLE
            val statusBarLp = statusBar.layoutParams
            statusBarLp.height = getStatusBarHeight(this)
            statusBar.layoutParams = statusBarLp
        }
    }
    /**
     * Makes the status bar transparent and lets the layout draw behind it. The translucent flag is
     * cleared so the transparent colour takes effect, and the layout flags extend the content
     * under the bar.
     */
    protected fun translucentStatusBar() {
        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        val uiFlags: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = uiFlags
        // Child 0 of the content frame is the layout inflated in onCreate, because the
        // notification overlay is added after it. Turning off its fitsSystemWindows and requesting
        // insets again removes the padding set in onCreate.
        val content = window.findViewById<View>(android.R.id.content) as? ViewGroup ?: return
        val contentChild: View? = content.getChildAt(0)
        if (contentChild != null) {
            contentChild.fitsSystemWindows = false
            ViewCompat.requestApplyInsets(contentChild)
        }
    }

    /**
     * Only on API 23 and above: sets or clears a single bit of the decor view's systemUiVisibility
     * and leaves the other flags as they were; older versions are unchanged.
     */
    fun setDarkStatusIcon(bDark: Boolean) {
        var uiVisibility: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val view = window.decorView
            val vis = view.systemUiVisibility
            uiVisibility = vis
            if (bDark) {
                uiVisibility = vis or 0x00002000
            } else {
                uiVisibility = vis and 0x00002000.inv()
            }
            view.systemUiVisibility = uiVisibility
        }
    }


    /*
    获取屏幕宽高
     */
    fun getScreeWidth(): Int {
        val wm = windowManager
        return if (Build.VERSION.SDK_INT >= 30) {
            wm.currentWindowMetrics.bounds.width()
        } else {
            wm.defaultDisplay.width
        }
    }

    fun getScreeHeight(): Int {
        val wm = windowManager
        return if (Build.VERSION.SDK_INT >= 30) {
            wm.currentWindowMetrics.bounds.height()
        } else {
            wm.defaultDisplay.height
        }
    }

    /**
     * Opens this app's store page through a market URI in a new task; startActivity throws
     * ActivityNotFoundException when no installed app handles that URI.
     */
    fun launchAppToPlay() {
        val uri = Uri.parse("market://details?id=" + AppUtils.getAppPackageName())
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return startActivity(intent)
    }

    /**
     * Works the same way as dismissKeyBoard.
     */
    fun hideKeyboard(){
        val m = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (window
                .attributes.softInputMode !=
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        ) {
            if (currentFocus != null) m.hideSoftInputFromWindow(
                currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /*
    登陆管理器
     */
    protected fun loginIm(uid: String, token: String, success: () -> Unit) {
        // Shows the loading view with no label and dismisses it as soon as the connect callback
        // arrives. postValue is used because it can be called from any thread.
        viewmodel.loadingChange.showLoading.postValue("")
        IMHelper.getInstance().imConnectWithToken(uid, token ) { isSuccess: Boolean ->
            viewmodel.loadingChange.dismissLoading.postValue(true)
            if (isSuccess) {
                success()
            } else {
                // On failure, shows a dialog that cannot be closed by back or an outside tap. Its
                // retry button calls imLogout, which leads to gotoLogin, and then closes the
                // dialog.
                object : CustomDialog(this@BaseActivity) {
                    override fun layoutId(): Int {
                        return R.layout.dialog_im_login_failed
                    }

                    override fun convert(holder: CustomDialog.Holder): Boolean {
                        val retryView = holder.getView<View>(R.id.retry)
                        retryView.setOnClickListener {
                            imLogout()
                            dismiss()
                        }
                        return false
                    }

                    override fun canceledOnTouchOutSide(): Boolean {
                        return false
                    }
                }.apply {
                    setCancelable(false)
                }.show()
            }
        }
    }
}
