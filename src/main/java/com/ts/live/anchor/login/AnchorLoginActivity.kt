/*
 * Shows the login screen, with a background image or a banner of promotional slides, links to the
 * terms and privacy pages, and buttons for phone or Google sign-in. A Google sign-in result
 * reaches onActivityResult, which passes the account to getPlatformAcountInfo. That method stores
 * the credentials in the user, token, nickname, mAvatar and type fields and asks the view model to
 * log in. The accountInfoData observer then either sends the user to PhoneUserInfoActivity to
 * finish the profile, or records the account, logs into IM and requests config. The configLiveData
 * observer routes to the main screen or back to profile completion. The stored credential fields
 * are reused to build each UpLoginBean passed to the profile screen.
 */
package com.ts.live.anchor.login

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.db.IMDbHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.banner.SplashListBean
import com.ts.bj.libcommon.bean.login.UpLoginBean
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.manager.ConfigManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.AppsFlyerUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

@Route(path = "/anchorLogin/login")
class AnchorLoginActivity : BaseActivity<AnchorLoginViewModel>() {

    /**
     * 登陆界面的幻灯片
     */
    private lateinit var bannerLoginView: Banner<SplashListBean, AnchorLoginImageAdapter>
    /**
     * Replaced with a new anonymous adapter every time loginBanner emits.
     */
    private var loginImageAdapter: AnchorLoginImageAdapter? = null

    /**
     * Assigned by initGoogleLogin; the google_login click and signOut throw
     * UninitializedPropertyAccessException if they run before that assignment.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    //第三方登陆token 和 类型
    private var type = 0
    /**
     * Request code for the Google sign-in intent, matched again in onActivityResult.
     */
    private val REQUWSTRESULT = 1101
    /**
     * Filled only from config entries in initData; while unset, the click handlers fall back to
     * built-in pages chosen by package name.
     */
    private var termsUrl = ""
    private var privacyUrl = ""

    /**
     * Set only by getPlatformAcountInfo and copied into every UpLoginBean handed to
     * PhoneUserInfoActivity.
     */
    private var user = ""
    private var token = ""
    private var nickname = ""
    private var mAvatar = ""

    /**
     * Scoped to this activity, so the same view model and its LiveData survive a configuration
     * change.
     */
    override fun initViewModel(): AnchorLoginViewModel {
        return ViewModelProvider(this).get(AnchorLoginViewModel::class.java)
    }

    override fun initView() {
        // Runs first so the Google client exists before any button can be tapped.
        initGoogleLogin()
        //沉浸式
        translucentStatusBar()
        bannerLoginView = findViewById(R.id.login_banner)

        findViewById<AppCompatTextView>(R.id.terms_tv).setOnClickListener {
            if (StringUtils.isSpace(termsUrl)) {
                var terms = ""
                // The fallback terms page depends on whether the running package name equals one
                // fixed value.
                terms = if (AppUtils.getAppPackageName() == "com.ts.lisa.live") {
                    "https://h5.service-a.example/ServicePolicy/Service.html"
                } else {
                    "https://h5.service-b.example/ServicePolicy/Service.html"
                }
                WebActivity.startThis(this, terms)
            } else {
                WebActivity.startThis(this, termsUrl)
            }
        }
        findViewById<AppCompatTextView>(R.id.privacy_tv).setOnClickListener {
            if (StringUtils.isSpace(privacyUrl)) {
                var privacy = ""
                // Same package-name choice as the terms fallback, for the privacy page.
                privacy = if (AppUtils.getAppPackageName() == "com.ts.lisa.live") {
                    "https://h5.service-a.example/ServicePolicy/Privacy.html"
                } else {
                    "https://h5.service-b.example/ServicePolicy/Privacy.html"
                }
                WebActivity.startThis(this, privacy)
            } else {
                WebActivity.startThis(this, privacyUrl)
            }
        }

        findViewById<AppCompatTextView>(R.id.login_phone).setOnClickListener {
            // Opens phone login on top without finishing this screen.
            startActivity(Intent(this, PhoneLoginActivity::class.java))
        }

        findViewById<TextView>(R.id.google_login).setOnClickListener {
            TSLog.e("onActivityResult","account id google_login")
            val signInIntent: Intent = mGoogleSignInClient.getSignInIntent()
            // The chosen account comes back through onActivityResult with REQUWSTRESULT.
            startActivityForResult(signInIntent, REQUWSTRESULT)
        }
        // Returning true consumes the long press, so no other long-click handling or context menu
        // fires for this view.
        findViewById<View>(R.id.switch_view).setOnLongClickListener { true }
        findViewById<AppCompatImageView>(R.id.login_bg).setImageResource(R.mipmap.login_bg)
    }

    override fun layoutId(): Int {
        return R.layout.activity_anchor_login
    }

    override fun initData() {
        finishOtherActivities()
        // The banner and audit-config results arrive later through the loginBanner and
        // googleAuditConfig observers.
        getViewmodel().requestLoginBanner()
        getViewmodel().getAuditConfig()
        val mConfigBean = ConfigManager.instances.mConfigBean
        mConfigBean?.list?.forEach {
            // Only entries of the "login" module with mark "terms" or "privacy" are used; each
            // replaces that link's text, underlines it and overrides the fallback URL.
            if (it.module == "login") {
                it.list.forEach { listBean ->
                    if (listBean.mark == "terms") {
                        findViewById<AppCompatTextView>(R.id.terms_tv).text = listBean.title
                        findViewById<AppCompatTextView>(R.id.terms_tv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        termsUrl = listBean.link
                    } else if (listBean.mark == "privacy") {
                        findViewById<AppCompatTextView>(R.id.privacy_tv).text = listBean.title
                        findViewById<AppCompatTextView>(R.id.privacy_tv).paint.flags = Paint.UNDERLINE_TEXT_FLAG
                        privacyUrl = listBean.link
                    }
                }
            }
        }

        // When opened with logout=true, a cached Google account is signed out, so the next Google
        // tap does not silently reuse it.
        if (intent.getBooleanExtra("logout", false)) {
            val account :GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)
            TSLog.e("Login", "GoogleSigned account: $account")
            if (account != null) {
                TSLog.e("Login",
                    "GoogleSigned : ---- personName is : ${account.getDisplayName()}" +
                            "\n personGivenName is : ${account.getGivenName()}" +
                            "\n personFamilyName is : ${account.getFamilyName()}" +
                            "\n personEmail is : ${account.getEmail()}" +
                            "\n personId is : ${account.getId()}" +
                            "\n personPhoto is : ${account.getPhotoUrl()}"
                )
                //退出当前的登陆状态
                signOut()
            }
        }

    }

    private fun signOut() {
        // Asynchronous; the outcome is only logged, and failure leaves the Google account signed
        // in.
        mGoogleSignInClient.signOut()
            .addOnCompleteListener(
                this
            ) { TSLog.e("GOOGLE","signOut ${it.isSuccessful}")}
    }

    private fun initGoogleLogin() {
        // Requesting the ID token with the server client id makes account.idToken available, and
        // it is later sent as the login token.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestIdToken(getString(R.string.google_server_client_id))
            .requestProfile()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    override fun initDataObserver() {
        // Runs on each banner result; the background image is hidden only when the list has
        // slides, and otherwise the banner gets an adapter with no slides.
        getViewmodel().loginBanner
            .observe(this, { it ->
                if (!it.list.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.login_bg).visibility = View.INVISIBLE
                }
                loginImageAdapter =
                    object : AnchorLoginImageAdapter(this, it.list) {
                        // Uses non-null assertions, so a null slide item or holder throws here.
                        override fun onBindView(holder: LoginImageViewHolder?, data: SplashListBean?,
                            position: Int, size: Int) {
                            GlideEngine.createGlideEngine()
                                .loadImage(this@AnchorLoginActivity, data!!.url, holder!!.loginItem)
                            holder.tvTitle.text = data.name
                            holder.tvContent.text = data.content
                        }
                    }
                    bannerLoginView.setAdapter(loginImageAdapter)
                        .addBannerLifecycleObserver(this)
                        .setIndicator(RectangleIndicator(mContext))
            })

        // Decides where a logged-in account goes: gender "0" goes to profile completion with
        // gender 0 and a trailing 0; otherwise birthday 0 goes there with the real gender and a
        // trailing 1; otherwise the login is completed.
        getViewmodel()
            .accountInfoData
            .observe(this) {
                if (it.gender == "0") {
                    //未选择性别
                    val intent = Intent(this, PhoneUserInfoActivity::class.java)
                    intent.putExtra("type","platform")
                    val bundle = Bundle()
                    val upLoginBean = UpLoginBean(type, user, token, 0, nickname, mAvatar, 0, ArrayList(), "" ,0,0)
                    bundle.putSerializable("user", upLoginBean)
                    intent.putExtras(bundle)
                    startActivity(intent)
                } else {
                    if (it.birthday != 0L) {
                        // Stored before the IM login because the configLiveData observer reads
                        // gender and birthday back from AccountManager.
                        AccountManager.instances.accountInfo = it
                        AccountManager.instances.isLogin = true

                        IMDbHelper.getInstance()
                            .initDb(this, it.uid)
                        SensorsDataAPI.sharedInstance().login(it.uid);
                        // Config is requested only after the IM login callback, so navigation to
                        // the main screen waits for IM login.
                        loginIm(it.uid, it.im_token) {
                            getViewmodel().getConfig()
                        }
                        val values: MutableMap<String, Any> = HashMap()
                        AppsFlyerUtils.appsFlyerEvent(values, "af_login")
                        AppsFlyerLib.getInstance().setCustomerUserId(it.uid)
                    } else {
                        //未填写生日
                        val intent = Intent(this, PhoneUserInfoActivity::class.java)
                        intent.putExtra("type","platform")
                        val bundle = Bundle()
                        val upLoginBean = UpLoginBean(
                            type,
                            user,
                            token,
                            it.gender.toInt(),
                            nickname,
                            mAvatar,
                            0,
                            ArrayList(),
                            "",
                            0,
                            1
                        )
                        bundle.putSerializable("user", upLoginBean)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }

        getViewmodel()
            .configLiveData
            .observe(this) {
                // Goes to the main screen only when the stored gender is not "0" and birthday is
                // not 0; a null accountInfo makes the birthday test pass.
                if (AccountManager.instances.gender != "0" && AccountManager.instances.accountInfo?.birthday != 0L) {
                    //去首页
                    //发送自身数据

                    val locationInfo = SaveSystemUtil.locationInfo
                    IMHelper.getInstance().sendUserNetInfoMessage(BaseApplication.sInstance, locationInfo.longitude, locationInfo.latitude,
                        AppUtils.getCurrentWifiName())
                    // Posted before navigating, so listeners on the "Login_from" key learn the
                    // main screen was reached from login.
                    SingleEventLiveDataBus.get().with("Login_from")
                        .postValue(true)
                    var path: String = "/main/main"
                    // Navigates by route without finishing this activity; only the profile branch
                    // below calls finish.
                    ARouter.getInstance()
                        .build(path)
                        .navigation()
                } else {
                    //未选择性别或未填写生日
                    val intent = Intent(this, PhoneUserInfoActivity::class.java)
                    intent.putExtra("type","platform")
                    val bundle = Bundle()
                    val upLoginBean = UpLoginBean(type, user, token, 0, nickname, mAvatar, 0, ArrayList(), "" ,0,0)
                    bundle.putSerializable("user", upLoginBean)
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()

                }
            }
        getViewmodel().googleAuditConfig
            .observe(this) {
                // A button is visible when enable is true and the current version code is not in
                // exclude_version, or when enable is false and it is listed. For example,
                // enable=true with the version listed hides it. INVISIBLE keeps its layout space.
                for (button in it.login_button.lisa_new) {
                    if (button.button == "mobile") {
                        if(button.enable && !button.exclude_version.contains(AppUtils.getAppVersionCode())){
                            findViewById<TextView>(R.id.login_phone).visibility = View.VISIBLE
                        }else if(!button.enable && button.exclude_version.contains(AppUtils.getAppVersionCode())){
                            findViewById<TextView>(R.id.login_phone).visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.login_phone).visibility = View.INVISIBLE
                        }
                    } else if (button.button == "google") {
                        if(button.enable && !button.exclude_version.contains(AppUtils.getAppVersionCode())){
                            findViewById<TextView>(R.id.google_login).visibility = View.VISIBLE
                        }else if(!button.enable && button.exclude_version.contains(AppUtils.getAppVersionCode())){
                            findViewById<TextView>(R.id.google_login).visibility = View.VISIBLE
                        }else{
                            findViewById<TextView>(R.id.google_login).visibility = View.INVISIBLE
                        }
                    }
                }
            }
    }

    override fun getLoadTarget(): Any? {
        // Target view for the base class's loading state.
        return findViewById<View>(R.id.loading_view)
    }

    override fun loadFail(code: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without an Intent, or with another request code, are ignored.
        if (requestCode == REQUWSTRESULT && data != null) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                var avatarUrl = ""
                // The avatar stays empty when Google supplies no photo URL; otherwise it is
                // converted by getGoogleAvatar.
                if (account!!.photoUrl != null)  avatarUrl = StringUtils.getGoogleAvatar(account.photoUrl.toString())
                TSLog.e("onActivityResult","account id ${account.id}" +
                        "====avatarUrl====$avatarUrl" +
                        "===displayName===${account.displayName}")
                // Google logins use platform 3 with the fixed union id "google".
                getPlatformAcountInfo(3, account.id, "google", account.idToken, account.displayName, avatarUrl)
            } catch (e: Exception) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                val reason = e.cause
                val message = e.message
                TSLog.e("onActivityResult","signInResult:failed code= $reason==========message==="+ message)
            }
        }
    }

    /**
     * The fields are assigned in order, so a null argument stops the method at that point with no
     * login request, and earlier fields keep their new values.
     */
    private fun getPlatformAcountInfo(platform: Int, opendId: String?, unionid: String, accessToken: String?, name: String?, avatar: String?) {
        try {
            user = opendId!!
            type = platform
            token = accessToken!!
            nickname = name!!
            mAvatar = avatar!!
            // Sends the Google id, platform and token with default profile values, plus the stored
            // install time and the current time in milliseconds.
            getViewmodel()
                .loginRequest(opendId, platform, accessToken,0,"","",0,ArrayList()
                    ,SaveSystemUtil.installTime,System.currentTimeMillis())
        } catch (e: NullPointerException) {

        }
    }

}
