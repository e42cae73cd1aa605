/*
 * Runs the launch screen. It reads push extras and an optional single-sign-on code from the launch
 * intent, asks for runtime permissions, and decides where to go only after every permission is
 * granted. initData starts the chain, in release builds after a host lookup. requestPermission and
 * onPermissionsGranted share permissionFlowDone, so location, install tracking and systemSkip run
 * once. systemSkip either sends the pending code to requestSsoLogin or, for a stored login,
 * registers with IM or logs into it; without a login it opens the login screen. The view-model
 * results come back through the observers set in initDataObserver, which open the main screen or
 * show errors.
 */
package com.jalrivio.anchor.module.anchor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.iface.LogoutCallback
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.location.LocationManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.utils.AdvertisingIdClient
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StatusBarUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlin.concurrent.thread
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class SplashActivity : BaseActivity<SplashViewModel>(), EasyPermissions.PermissionCallbacks {

    companion object {
        private const val TAG_SSO = "ExternalSSO"
    }

    /**
     * Set when the permission dialog sends the user to system settings; onResume checks it to run
     * requestPermission again when the user comes back.
     */
    var isSkipSet = false
    /**
     * Number of permissions in the last requestPermission call. onPermissionsGranted compares the
     * granted list with it, so the flow continues only when every requested permission was granted
     * in one result.
     */
    var permSize = 0
    /**
     * Kept so an older dialog is dismissed before a new one is shown, and so a later full grant
     * can close it.
     */
    private var permissionDialog: CustomDialog? = null
    var from_notice = false
    @Volatile
    private var gaid = ""
    /**
     * Guard so getLastLocation, systemSkip and trackAppInstall run at most once, whichever of
     * requestPermission or onPermissionsGranted reaches them first.
     */
    private var permissionFlowDone = false
    /**
     * Filled in initData and forwarded to the main screen as push_msg and push_type. A pushType of
     * "FCM" in any case also skips the 2000 ms wait in systemSkip.
     */
    var pushMessage = ""
    var pushType = ""
    /**
     * Set only in initData and cleared by systemSkip before the code is sent, so one code leads to
     * one requestSsoLogin call.
     */
    private var pendingSsoCode: String? = null

    override fun initViewModel(): SplashViewModel =
        ViewModelProvider.NewInstanceFactory().create(SplashViewModel::class.java)

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        StatusBarUtil.setTranslucent(this, 0)
        StatusBarUtil.setDarkMode(this)
        // On success the fix is saved and then posted. On error the last saved info is posted
        // instead, so listeners on "liveDataBusEventLocation" get a value either way. The actual
        // request is made later by getLastLocation.
        LocationManager.getInstance().init(this, object : LocationManager.LocationCallback {
            override fun success(info: LocationManager.LocationInfo) {
                SaveSystemUtil.saveLocationInfo(info)
                SingleEventLiveDataBus.get().with("liveDataBusEventLocation")
                    .postValue(info)
            }

            override fun error(msg: String) {
                TSLog.e("location error msg: $msg")
                val info = SaveSystemUtil.getLocationInfo()
                SingleEventLiveDataBus.get().with("liveDataBusEventLocation")
                    .postValue(info)
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // The advertising-ID lookup blocks, so each onStart runs it on a new thread. An exception
        // only prints a stack trace and leaves gaid unchanged.
        thread {
            try {
                val idInfo: AdvertisingIdClient.AdInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(this@SplashActivity)
                gaid = idInfo.id
                TSLog.e("AdvertisingIdClient--", "id====" + idInfo.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        from_notice = intent.getBooleanExtra("from_notice", false)
        // The first non-blank of "message" and "push_msg" wins. For example, message="" and
        // push_msg="hi" gives "hi"; if both are blank or missing the result is "". pushType falls
        // back from "pushType" to "push_type" in the same way.
        intent.extras?.let { extras ->
            pushMessage = listOf(
                extras.getString("message"),
                extras.getString("push_msg")
            )
                .firstOrNull { !it.isNullOrBlank() }
                .orEmpty()

            pushType = extras.getString("pushType", "")
                .ifBlank { extras.getString("push_type", "") }
        }
        // Logs only a summary of the intent; it changes no state.
        run {
            val pt = pushType
            val pmLen = pushMessage.length
            val act = intent.action
            val dat = intent.data
            val flagsHex = Integer.toHexString(intent.flags)
            val keys = intent.extras?.keySet()?.sorted()
            android.util.Log.i(
                "LisaWake",
                "[Splash] pushType=$pt pushMsgLen=$pmLen action=$act data=$dat flags=0x$flagsHex keys=$keys"
            )
        }


        TSLog.e("open app receive data pushMessage=$pushMessage")
        TSLog.e("open app receive data pushType=$pushType")

        Log.d(TAG_SSO, "initData intent.action=${intent.action} dataString=${intent.dataString} categories=${intent.categories}")
        // Must be parsed before requestPermission runs, because systemSkip reads pendingSsoCode
        // once the permissions are granted.
        pendingSsoCode = parseSsoCodeFromIntent(intent)
        if (pendingSsoCode != null) {
            TSLog.e(TAG_SSO, "pending Lisa Code, ${formatSsoCodeForLog(pendingSsoCode!!)}")
            Log.d(TAG_SSO, "will call requestSsoLogin after permission + systemSkip")
        } else {
            Log.d(TAG_SSO, "no SSO code in intent (normal cold start or not lisa-anchor URI)")
        }

        intent.extras?.let {
            for (key in it.keySet()) {
                val value = it.get(key)
                TSLog.e("open app receive data key=$key  value=$value")
            }
        }

        BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL)
            .setCustomerEventAlias("splash init")
            .logEvent(BaseApplication.getSInstance())

        // In release builds the permission flow starts only after getSetUrl answers: on success
        // its host is stored first, and on failure the flow starts anyway. Other environments
        // start at once.
        if (EnvManager.getInstances().getEnv() == EnvManager.EnvType.RELEASE.ordinal) {
            viewmodel.getSetUrl({
                EnvManager.getInstances().setReleaseHostMap(it.host)
                requestPermission()
            }, {
                requestPermission()
            })
        } else {
            requestPermission()
        }
        // The install time is written only while the stored value is 0, so later launches keep the
        // first time.
        if (SaveSystemUtil.getInstallTime() == 0L) {
            SaveSystemUtil.saveInstallTime(System.currentTimeMillis())
        }
        viewmodel.getMatchingStatus()

    }

    /**
     * 解析 lisa-anchor://sso/login?code=
     */
    private fun parseSsoCodeFromIntent(intent: Intent): String? {
        val uri = intent.data ?: run {
            Log.d(TAG_SSO, "parseSsoCode: intent.data is null")
            return null
        }
        Log.d(TAG_SSO, "parseSsoCode: fullUri=$uri scheme=${uri.scheme} host=${uri.host} path=${uri.path} query=${uri.query}")
        if (uri.scheme != "lisa-anchor") {
            Log.d(TAG_SSO, "parseSsoCode: skip, scheme=${uri.scheme} (need lisa-anchor)")
            return null
        }
        if (uri.host != "sso") {
            Log.d(TAG_SSO, "parseSsoCode: skip, host=${uri.host} (need sso)")
            return null
        }
        val path = uri.path ?: ""
        if (path.isNotEmpty() && path != "/login" && !path.endsWith("/login")) {
            Log.d(TAG_SSO, "parseSsoCode: skip, path=$path (need /login)")
            return null
        }
        val c = uri.getQueryParameter("code")
        if (c.isNullOrBlank()) {
            Log.w(TAG_SSO, "parseSsoCode: query has no code param")
            return null
        }
        Log.d(TAG_SSO, "parseSsoCode: ok ${formatSsoCodeForLog(c)}")
        return c
    }

    /**
     * Gives only the length, for example "len=6" for a six-character code.
     */
    private fun formatSsoCodeForLog(code: String): String {
        return "len=${code.length}"
    }

    /**
     * A null token becomes "". The lambda given to loginIm sends the saved location and Wi-Fi name
     * to IM, posts Login_from=true, and opens the main screen with the push extras and
     * from_register=false.
     */
    private fun loginIMService(token: String?) {
        loginIm("", token.orEmpty()) {
            //上传网络数据
            val info: LocationManager.LocationInfo = SaveSystemUtil.getLocationInfo()
            IMHelper.getInstance().sendUserNetInfoMessage(
                BaseApplication.getSInstance(), info.longitude, info.latitude,
                AppUtils.getCurrentWifiName()
            )
            SingleEventLiveDataBus.get().with("Login_from")
                .postValue(true)
            ARouter.getInstance().build("/main/main")
                .withBoolean("from_notice", from_notice)
                .withString("push_msg", pushMessage)
                .withString("push_type", pushType)
                .withBoolean("from_register", false)
                .navigation()
        }
    }

    override fun initDataObserver() {
        // A null value opens the retry dialog. Otherwise the value's token goes to loginIMService.
        viewmodel.getTokenLiveData().observe(this, Observer {
            if (it == null) {
                showConnectionErrorDialog()
            } else {
                loginIMService(it?.token)
            }
        })

        // errCode 401 shows nothing; any other error code opens the retry dialog.
        viewmodel.getTokenErrorLiveData().observe(this, Observer {
            if (it.errCode != 401) {
                showConnectionErrorDialog()
            }
        })

        // On SSO success the local IM database is opened for the returned uid and the analytics
        // user is set before the IM login with the returned im_token. The success lambda repeats
        // loginIMService's steps and also requests the config.
        viewmodel.getSsoLoginLiveData().observe(this, Observer {
            android.util.Log.d(
                "ExternalSSO",
                "ssoLoginLiveData: account uid=${it.uid} nickname=${it.nickname} im_token.len=${it.im_token.length} access.len=${it.access_token.length}"
            )
            TSLog.e(TAG_SSO, "SSO OK, navigating to IM then main")
            IMDbHelper.getInstance().initDb(this@SplashActivity, it.uid)
            SensorsDataAPI.sharedInstance().login(it?.uid)
            loginIm(it.uid, it.im_token) {
                android.util.Log.d("ExternalSSO", "loginIm success callback, open /main/main")
                val info: LocationManager.LocationInfo = SaveSystemUtil.getLocationInfo()
                IMHelper.getInstance().sendUserNetInfoMessage(
                    BaseApplication.getSInstance(), info.longitude, info.latitude,
                    AppUtils.getCurrentWifiName()
                )
                ConfigManager.getInstances().getConfig {
                }
                SingleEventLiveDataBus.get().with("Login_from")
                    .postValue(true)
                ARouter.getInstance().build("/main/main")
                    .withBoolean("from_notice", from_notice)
                    .withString("push_msg", pushMessage)
                    .withString("push_type", pushType)
                    .withBoolean("from_register", false)
                    .navigation()
            }
        })

        // On SSO failure the server message is shown in a long toast, and the login screen is
        // opened in place of the main screen.
        viewmodel.getSsoErrorLiveData().observe(this, Observer { err ->
            Log.e(
                TAG_SSO,
                "ssoErrorLiveData: errCode=${err.errCode} errorMsg=${err.errorMsg}",
                err
            )
            TSLog.e(TAG_SSO, "SSO API failed: code=${err.errCode} msg=${err.errorMsg}")
            Toast.makeText(
                this@SplashActivity,
                "SSO登录失败: ${err.errorMsg}",
                Toast.LENGTH_LONG
            ).show()
            Log.d(TAG_SSO, "navigate to /anchorLogin/login after SSO failure")
            ARouter.getInstance().build("/anchorLogin/login").navigation(this@SplashActivity)
        })
    }


    /**
     * The dialog cannot be cancelled and ignores outside touches, so retry is the only way out.
     * Retry repeats the host lookup and then calls imReg whether the lookup succeeds or fails, and
     * closes the dialog.
     */
    private fun showConnectionErrorDialog() {
        object : CustomDialog(this@SplashActivity) {
            override fun layoutId(): Int = R.layout.dialog_net_failed

            override fun convert(holder: Holder): Boolean {
                holder.getView<View>(R.id.retry).setOnClickListener {
                    viewmodel.getSetUrl({
                        EnvManager.getInstances().setReleaseHostMap(it.host)
                        viewmodel.imReg(
                            AccountManager.getInstances().getNickname(),
                            AccountManager.getInstances().getAvatar().toString()
                        )
                    }, {
                        viewmodel.imReg(
                            AccountManager.getInstances().getNickname(),
                            AccountManager.getInstances().getAvatar().toString()
                        )
                    })
                    dismiss()
                }
                return false
            }

            override fun canceledOnTouchOutSide(): Boolean = false

        }.apply {
            setCancelable(false)
        }.show()
    }

    @AfterPermissionGranted(102)
    private fun requestPermission() {
        // API 33 and up asks for 9 permissions: media reads and notifications, with no
        // external-storage permissions. Older versions ask for 7, with external-storage read and
        // write.
        var perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
        }
        permSize = perms.size
        perms.forEach {
            TSLog.e("$it  = ${ContextCompat.checkSelfPermission(this, it)}")
        }
        // If all are already granted the flow runs once. Otherwise the system prompt is shown with
        // the rationale string and code 102, and the answers come back through
        // onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            if (permissionFlowDone) return
            permissionFlowDone = true
            Log.d(
                TAG_SSO,
                "requestPermission: already granted, pendingSsoCode.isNull=${pendingSsoCode == null}"
            )
            getLastLocation()
            systemSkip()
            trackAppInstall()
            Log.e("TSKJ", "Already have permission, do the thing")
        } else {
            Log.e("TSKJ", "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(
                this, getString(R.string.need_permission),
                102, *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied
        // and the annotated requestPermission.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

        // Example on API 33: all 9 granted gives 9 == permSize and the flow runs. A partial grant
        // of 7 does nothing here, and the denials reach onPermissionsDenied. Install tracking is
        // started before systemSkip on this path.
        if (perms.size == permSize && !permissionFlowDone) {
            permissionFlowDone = true
            TSLog.e("perms =onPermissionsGranted= $perms")
            Log.d(
                TAG_SSO,
                "onPermissionsGranted: pendingSsoCode.isNull=${pendingSsoCode == null}"
            )
            getLastLocation()
            trackAppInstall()
            systemSkip()
            permissionDialog?.dismiss()
        }
    }

    override fun loadFail(code: Int) {

    }

    /**
     * Any denial shows the dialog that leads to system settings; nothing is requested again in
     * place.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        TSLog.e("perms =onPermissionsDenied= $perms")
        showApplyPermissions(perms)
    }


    @SuppressLint("StringFormatMatches")
    private fun showApplyPermissions(perms: MutableList<String>) {
        permissionDialog?.dismiss()
        permissionDialog = object : CustomDialog(this) {
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            // Labels are appended in a fixed order: storage, location, camera, microphone, phone.
            // A comma follows each one except phone. For example, denying CAMERA and
            // READ_PHONE_STATE yields "<camera>,<phone>", which is put into the tip string.
            override fun convert(holder: Holder): Boolean {
                val stringBuffer = StringBuffer()
                if (perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    perms.contains(Manifest.permission.READ_MEDIA_IMAGES) ||
                    perms.contains(Manifest.permission.READ_MEDIA_AUDIO) ||
                    perms.contains(Manifest.permission.READ_MEDIA_VIDEO)
                ) {
                    stringBuffer.append(getString(R.string.permission_storage)).append(",")
                }
                if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                ) {
                    stringBuffer.append(getString(R.string.permission_location)).append(",")
                }
                if (perms.contains(Manifest.permission.CAMERA)) {
                    stringBuffer.append(getString(R.string.pemission_camera)).append(",")
                }
                if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
                    stringBuffer.append(getString(R.string.pemission_mic)).append(",")
                }
                if (perms.contains(Manifest.permission.READ_PHONE_STATE)) {
                    stringBuffer.append(getString(R.string.permission_phone))
                }

                val tv_content = holder.getView(R.id.tv_content) as AppCompatTextView

                tv_content.text = String.format(
                    getString(R.string.apply_titile_permissions_tip), stringBuffer.toString()
                )

                val tv_cancel = holder.getView(R.id.tv_cancel) as AppCompatTextView
                // Cancel is hidden, so the only action leads to system settings.
                tv_cancel.visibility = View.GONE

                val tv_next = holder.getView(R.id.tv_next) as AppCompatTextView
                // Setting isSkipSet makes onResume check the permissions again when the user
                // returns from settings.
                tv_next.setOnClickListener {
                    JumpPermissionManagement.GoToSetting(this@SplashActivity)
                    isSkipSet = true
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return false
            }

        }

        permissionDialog?.setCancelable(false)
        permissionDialog?.setCanceledOnTouchOutside(false)
        permissionDialog?.show()
    }


    override fun getLoadTarget(): Any = this

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        TSLog.i("application_attach_time", "onWindowFocusChanged==" + System.currentTimeMillis())
    }

    override fun registerVersionCheck() {

    }

    private fun getLastLocation() {
        LocationManager.getInstance().requestLocation()
    }

    /**
     * The coroutine runs in lifecycleScope, so the 2000 ms delay does not block the main thread
     * and stops with the activity.
     */
    private fun systemSkip() {
        SaveSystemUtil.saveSlideInfo("")

        lifecycleScope.launch {
            val ssoCode = pendingSsoCode
            // SSO branch. The code is cleared before any request so a later call cannot send the
            // same code again.
            if (!ssoCode.isNullOrEmpty()) {
                Log.d(TAG_SSO, "systemSkip: branch=SSO ${formatSsoCodeForLog(ssoCode)}")
                pendingSsoCode = null
                // An existing session is ended first: IM logout, then account logout. Both the
                // success and error callbacks go on to requestSsoLogin, so the SSO attempt happens
                // either way.
                if (AccountManager.getInstances().isLogin()) {
                    // 强制退出 Android IM
                    TSLog.e(TAG_SSO, "SSO: existing session, logout IM then SSO")
                    IMHelper.getInstance().logout(object : LogoutCallback {
                        override fun success() {
                            AccountManager.getInstances().logout()
                            viewmodel.requestSsoLogin(ssoCode)
                        }

                        override fun error(code: Int, error: String?) {
                            // 即使退出失败，也继续走 SSO
                            AccountManager.getInstances().logout()
                            viewmodel.requestSsoLogin(ssoCode)
                        }
                    })
                } else {
                    viewmodel.requestSsoLogin(ssoCode)
                }
                return@launch
            }
            Log.d(
                TAG_SSO,
                "systemSkip: branch=normal (no SSO code), isLogin=${AccountManager.getInstances()
                    .isLogin()}"
            )
            // Launches whose pushType is not "FCM" wait 2000 ms before routing; FCM launches route
            // at once.
            if (!pushType.equals("FCM", ignoreCase = true)) {
                delay(2000)
            }

            // A logged-in user with no stored IM token is registered with IM using the nickname
            // and a rewritten avatar URL; one with a token logs into IM directly. A user who is
            // not logged in goes to the login screen.
            if (AccountManager.getInstances().isLogin()) {
                ConfigManager.getInstances().getConfig()
                val imToken = AccountManager.getInstances().getIMToken()
                val needReg = imToken.isNullOrEmpty()
                if (needReg) {
                    // The two size segments are built from dip2px of 115x148 and 114x148 dp and
                    // passed to getSpliteUrl with the stored avatar.
                    val avatarUrl = StringUtils.getSpliteUrl(
                        AccountManager.getInstances().getAvatar(),
                        UIUtil.dip2px(115).toString() + "x" + UIUtil.dip2px(148) + "/",
                        "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(148) + "/"
                    )
                    viewmodel.imReg(
                        AccountManager.getInstances().getNickname().toString(),
                        avatarUrl
                    )
                } else {
                    loginIMService(imToken)
                }
            } else {
                ARouter.getInstance().build("/anchorLogin/login").navigation(this@SplashActivity)
            }
        }
    }

    /**
     * Runs on its own thread because the fallback ID lookup blocks. Any exception is only printed,
     * so the install event is not sent.
     */
    private fun trackAppInstall() {
        thread {
            try {
                // The id that onStart's lookup found, or, while that has not finished, a lookup here.
                val adId = gaid.ifEmpty {
                    try {
                        AdvertisingIdClient.getAdvertisingIdInfo(this@SplashActivity).id
                    } catch (e: Exception) {
                        ""
                    }
                }
                val properties = JSONObject()
                /** 谷歌广告ID  */
                properties.put("\$gaid", adId)
                SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The flag is cleared after the call. requestPermission checks again: if everything is now
     * granted and the flow has not run, the flow runs; otherwise the prompt is shown again.
     */
    override fun onResume() {
        super.onResume()
        if (isSkipSet) {
            requestPermission()
            isSkipSet = false
        }
    }

    /**
     * setIntent makes later intent reads return this intent. A code parsed here is only logged and
     * never stored in pendingSsoCode, so it does not start an SSO login.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        setIntent(intent)
        Log.d(TAG_SSO, "onNewIntent action=${intent.action} data=${intent.dataString}")
        val code = parseSsoCodeFromIntent(intent)
        if (code != null) {
            TSLog.e(
                TAG_SSO,
                "onNewIntent got new code ${formatSsoCodeForLog(code)} (manual retry not auto, pendingSsoCode only set in initData)"
            )
        }
    }

}
