/*
 * Drives the splash screen through startup. Location results go to a shared event bus, and each
 * onStart starts a Branch session and an advertising ID lookup. initData may fetch a host map
 * before requesting runtime permissions. Whether permissions are already held, granted or denied,
 * the flow reaches systemSkip, which waits two seconds and then either registers with IM through
 * the view model or opens login. The view model answers through tokenLiveData: a token leads to IM
 * login and the main route, while a null token or a non-401 error shows a retry dialog.
 */
package com.ts.bj.libcommon.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.RegImData
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.location.LocationManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.AdvertisingIdClient
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Subclasses supply a view model extending BaseSplashViewModel, and the EasyPermissions callbacks
 * for request code 102 come back to this class.
 */
abstract class BaseSplashActivity<T : BaseSplashViewModel> : BaseActivity<T>(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Written from a background thread in onStart, so it stays empty until that lookup returns, or
     * for good if the lookup throws; trackAppInstall sends whatever value it holds at that moment.
     */
    var gaid = ""

    // Outcome of the last permission result, read by the EasyPermissions callbacks it triggers.
    private var allPermsGranted = false
    private var anyPermGranted = false

    override fun initView() {
        // Both callbacks post to the same bus key, so subscribers get either a fresh fix, which is
        // also cached, or the last cached one on failure; the actual request is made later by
        // getLastLocation.
        LocationManager.getInstance().init(this, object : LocationManager.LocationCallback {
            override fun success(info: LocationManager.LocationInfo) {
                SaveSystemUtil.saveLocationInfo(info)
                SingleEventLiveDataBus.get().with("liveDataBusEventLocation")
                    .postValue(info)
            }

            override fun error(msg: String) {
                TSLog.e("location error msg: $msg")
                //定位失败的处理
                val info = SaveSystemUtil.getLocationInfo()
                //从缓存中获取
                SingleEventLiveDataBus.get()
                    .with("liveDataBusEventLocation").postValue(info)
            }
        })

    }


    override fun onStart() {
        super.onStart()
        // Starts a Branch session for the launch intent's data URI each time the activity becomes
        // visible, with results going to the shared companion listener.
        val builder = Branch.sessionBuilder(this).withCallback(branchListener)
        builder.withData(intent?.data).init()
        // A new background thread runs on every onStart; any exception is printed and gaid keeps
        // its previous value.
        thread {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(this)
                gaid = info.id
                TSLog.e("AdvertisingIdClient--", "id====" + info.id);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent lets later reads of intent see the new link data before the
        // Branch session is reinitialised for it.
        setIntent(intent)
        Branch.sessionBuilder(this).withCallback(branchListener).reInit()
    }

    override fun initData() {
        //服务器打点
        BranchEvent(BRANCH_STANDARD_EVENT.START_TRIAL).setCustomerEventAlias("splash init")
            .logEvent(BaseApplication.sInstance)
        // Only the release environment fetches a host map first, and both its success and failure
        // callbacks go on to requestPermission, so startup continues either way.
        if (EnvManager.getInstances().env == EnvManager.EnvType.RELEASE.ordinal) {
            viewmodel.getSetUrl({
                TSLog.e("request---", "-----" + it.host)
                EnvManager.getInstances().releaseHostMap = it.host
                requestPermission()
            },{
                requestPermission()
            })
        } else {
            requestPermission()
        }

        // A stored value of 0 means no install time yet, so only the first launch records one.
        if (SaveSystemUtil.getInstallTime() == 0L) {
            SaveSystemUtil.saveInstallTime(System.currentTimeMillis())
        }
    }

    override fun initDataObserver() {
        val tokenLiveData = viewmodel.tokenLiveData
        // A null token shows the retry dialog; otherwise IM login runs with an empty first
        // argument and, once it completes, navigates to the main route with from_register set to
        // false.
        tokenLiveData.observe(this) { it: RegImData? ->
            if (it == null) {
                showConnectionErrorDialog()
            } else {
                loginIm("", it.token) {
                    ARouter.getInstance().build("/main/main")
                        .withBoolean("from_register", false)
                        .navigation()
                }
            }
        }
        viewmodel.tokenErrorLiveData.observe(this) {
            // A 401 error gets no dialog here; every other code offers a retry.
            if (it.errCode != 401) {
                showConnectionErrorDialog()
            }
        }
    }

    private fun showConnectionErrorDialog() {
        val dialog = object : CustomDialog(this) {
            override fun layoutId(): Int {
                return R.layout.dialog_net_failed
            }

            override fun convert(holder: CustomDialog.Holder): Boolean {
                val view = holder.getView<View>(R.id.retry)
                view.setOnClickListener {
                    // Retry refreshes the host map and then calls imReg on success and failure
                    // alike, using the raw stored avatar rather than the resized URL from
                    // systemSkip; the dialog closes at once and the new result arrives through
                    // tokenLiveData.
                    this@BaseSplashActivity.viewmodel.getSetUrl({
                        TSLog.e("request---", "-----" + it.host)
                        EnvManager.getInstances().releaseHostMap = it.host
                        this@BaseSplashActivity.viewmodel.imReg(
                            AccountManager.getInstances().nickname.toString(),
                            AccountManager.getInstances().avatar.toString()
                        )
                    },{
                        this@BaseSplashActivity.viewmodel.imReg(
                            AccountManager.getInstances().nickname.toString(),
                            AccountManager.getInstances().avatar.toString()
                        )
                    })
                    dismiss()
                }
                return false
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return false
            }

        }
        // Together with canceledOnTouchOutSide returning false, this stops back presses and
        // outside taps from closing the dialog, so retry is the only way out.
        dialog.setCancelable(false)
        dialog.show()
    }

    //启动页面就请求权限
    @AfterPermissionGranted(102)
    private fun requestPermission() {
        // API 33 and above ask for the granular media and notification permissions, while older
        // versions ask for broad external storage. Under the annotation, EasyPermissions calls
        // this method again once the whole set for code 102 is granted.
        var perms: Array<String>
        if (Build.VERSION.SDK_INT >= 33) {
            perms = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        } else {
            perms = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
        }

        for (p in perms){
            TSLog.e("$p  = ${ContextCompat.checkSelfPermission(this, p)}")
        }

        // hasPermissions needs every entry, so if even one is missing the whole set is requested
        // again with the rationale string.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getLastLocation()
            systemSkip()
            trackAppInstall()
            // Already have permission, do the thing
            Log.e("TSKJ", "Already have permission, do the thing")
        } else {
            // Do not have permissions, request them now
            Log.e("TSKJ", "Do not have permissions, request them now")

            EasyPermissions.requestPermissions(
                this,
                getString(R.string.need_permission),
                102,
                *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        allPermsGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        anyPermGranted = grantResults.any { it == PackageManager.PERMISSION_GRANTED }
        // Forwarding here is what makes EasyPermissions dispatch onPermissionsGranted,
        // onPermissionsDenied and the annotated method for code 102.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Runs the same three steps as the already-granted branch, with tracking before systemSkip.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // When the whole set is granted, the annotated requestPermission runs these steps.
        if (allPermsGranted) return
        //定位
        getLastLocation()
        trackAppInstall()
        systemSkip()
    }

    /**
     * Denial does not block startup: after a toast, systemSkip still routes to login or IM
     * registration without the missing permissions.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        TSLog.e("perms == $perms")
        ToastUtils.show(getString(R.string.no_permission_tip))
        // If some were granted, onPermissionsGranted has already routed.
        if (!anyPermGranted) {
            systemSkip()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //这里是布局全部显示出来后执行的
        TSLog.i("application_attach_time", "onWindowFocusChanged==" + System.currentTimeMillis())
    }

    override fun registerVersionCheck() {
    }

    override fun loadFail(errorCode: Int) {
    }

    private fun getLastLocation() {
        LocationManager.getInstance().requestLocation()
    }

    private fun systemSkip() {
        // The two-second delay keeps the splash visible before routing; a logged-in user triggers
        // config and IM registration, whose result reaches tokenLiveData, and anyone else goes to
        // login.
        GlobalScope.launch {
            delay(2000L)
            if (AccountManager.getInstances().isLogin) {
                viewmodel.getConfig()
                val avatar = AccountManager.getInstances().avatar
                // Both size strings are built from dp converted to pixels. If dip2px returned 230,
                // 296 and 228 for 115, 148 and 114, appendUrl would be "230x296/" and appendUrl1
                // "/thumb_228_296/", which getSpliteUrl combines with the avatar.
                val appendUrl = UIUtil.dip2px(115).toString() + "x" + UIUtil.dip2px(148) + "/"
                val appendUrl1 = "/thumb_" + UIUtil.dip2px(114) + "_" + UIUtil.dip2px(148) + "/"
                val spliteUrl = StringUtils.getSpliteUrl(avatar, appendUrl, appendUrl1)

                viewmodel.imReg(AccountManager.getInstances().nickname.toString(), spliteUrl)
            } else {
                openLogin()
            }
        }
    }

    /** Where a user who is not logged in goes: the host app's login screen, as SplashActivity does. */
    open fun openLogin() {
        ARouter.getInstance().build("/anchorLogin/login").navigation(this)
    }

    private fun trackAppInstall() {
        try {
            TSLog.e("trackAppInstall------","gaid====" + gaid)
            val obj = JSONObject()
            // The key begins with a literal dollar sign, escaped in the Kotlin string; any
            // exception from building the JSON or from tracking is logged and swallowed.
            obj.put("\$gaid", gaid)
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", obj)
        } catch (e: Exception) {
            TSLog.e("trackAppInstall------","Exception====" + e.message)
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Held in the companion, so one listener serves every instance and captures no activity;
         * both init and reInit report here.
         */
        private val branchListener =
            Branch.BranchReferralInitListener { referringParams: JSONObject?, error: BranchError? ->
                this@Companion.onBranchReferral(referringParams, error)
            }

        private fun onBranchReferral(referringParams: JSONObject?, e: BranchError?) {
            TSLog.e("BRANCH SDK", "referringParams = $referringParams")
            val properties = JSONObject()
            // Each flag becomes one of three labels: one when the Branch param is true, another
            // when it is false or absent (optBoolean gives false), and a third when no params
            // arrived; error_msg is empty when there is no error.
            properties.put("is_Ad", if (referringParams != null) {
                if (referringParams.optBoolean("+clicked_branch_link")) {
                    "是"
                } else {
                    "否"
                }
            } else "未知")
            properties.put(
                "is_First_time",
                if (referringParams != null) {
                    if (referringParams.optBoolean("+is_first_session")) {
                        "是"
                    } else {
                        "否"
                    }
                } else "未知"
            )
            properties.put("error_msg", e?.message ?: "")
            // sensors
            SensorsDataAPI.sharedInstance().track("UserSource", properties)
            // branch
            if (e == null) {
                TSLog.e("BRANCH SDK", referringParams.toString())
            } else {
                TSLog.e("BRANCH SDK", e.message)
            }
        }
    }
}
