/*
 * Shows an incoming-call style screen with a recommended user's profile, taken from
 * router-injected fields. It vibrates and runs a countdown until the user rejects, accepts or the
 * countdown ends. Accepting first queries block status; block type "0" or a failed query triggers
 * a ban check, and the ban result, observed in initDataObserver, either shows a tip dialog or goes
 * straight to toVideoQuest. toVideoQuest needs all permissions and then a server check, which
 * routes to the video waiting page, the charge page or a level-limit event. finish is overridden
 * so vibration and the countdown stop on every exit path.
 */
package com.ts.bj.module.main.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.CountDownHelper
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.RecommSayHiViewModel
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/main/sayhi")
class RecommSayHiDialog : BaseActivity<RecommSayHiViewModel>(),
    CountDownHelper.OnCountDownListener, CountDownHelper.OnFinishListener {
    /**
     * Set to null in finish, so a later finish call skips stopping it again.
     */
    var countDownHelper: CountDownHelper? = null

    @JvmField
    @Autowired
    var uid = ""

    @JvmField
    @Autowired
    var avatar = ""

    @JvmField
    @Autowired
    var nickname=""

    @JvmField
    @Autowired
    var gender = ""

    @JvmField
    @Autowired
    var age = ""

    @JvmField
    @Autowired
    var identify = ""

    @JvmField
    @Autowired
    var distance = ""

    @JvmField
    @Autowired
    var online = ""

    /**
     * Shown joined directly to distance with no separator, as in "Xcity" + "2km".
     */
    @JvmField
    @Autowired
    var city=""
   override fun initViewModel(): RecommSayHiViewModel {
        return ViewModelProvider(this).get(RecommSayHiViewModel::class.java)
    }

    /**
     * Request code passed to EasyPermissions when permissions are missing.
     */
    private val REQUESTVIDEO: Int = 1011

    var vibrator: Vibrator? = null

    override fun layoutId(): Int {
        return R.layout.activity_recommed_sayhi
    }

    @SuppressLint("CheckResult")
    override fun initView() {
        // Reject only records the tracking event and closes; the finish override stops vibration
        // and the countdown.
        findViewById<AppCompatTextView>(R.id.tv_refuse)?.setOnClickListener{
            val properties = JSONObject()
                properties.put("action", "拒绝")
            SensorsDataAPI.sharedInstance().track("fakecall", properties)
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_accept)?.setOnClickListener { v ->
            val properties = JSONObject()
            properties.put("action", "接受")
            SensorsDataAPI.sharedInstance().track("fakecall", properties)
            // On success, black_type "1" or "2" shows a toast and closes, "0" continues to the ban
            // check, and any other value does nothing, leaving the screen open. A failed query
            // also continues to the ban check.
            getViewmodel().getBlackSet(uid,{
                when(it.black_type){
                    "0"->{
                        getViewmodel().getBanUser("2")
                    }
                    "1"->{
                        // The current account's gender chooses between the two string resources.
                        if (AccountManager.instances.gender == "1") {
                            ToastUtils.show(R.string.main_block_call_one_female)
                        } else {
                            ToastUtils.show(R.string.main_block_call_one_male)
                        }
                        finish()
                    }
                    "2"->{
                        if (AccountManager.instances.gender == "1") {
                            ToastUtils.show(R.string.main_block_call_two_female)
                        } else {
                            ToastUtils.show(R.string.main_block_call_two_male)
                        }
                        finish()
                    }
                }
            },{
                getViewmodel().getBanUser("2")
            })
        }
    }

    /**
     * Built once at construction. On API 33 and above the READ_MEDIA_* permissions replace
     * WRITE_EXTERNAL_STORAGE, which is no longer granted there.
     */
    val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        arrayOf(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    fun toVideoQuest() {
        // Proceeds only when every entry in perms is granted; otherwise it requests them all under
        // REQUESTVIDEO.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getViewmodel().toCheck(2, 0, { it->
                if (it.result == 1) {
                    // Example: video_limit 3 and level 2 posts the limit text on "level_limit" and
                    // closes. With video_limit 0 this branch never runs and navigation to the
                    // waiting page follows.
                    if (it.video_limit > 0 && it.video_limit > it.level) {
                        val event = IMEvent()
                        event.message = it.video_limit_text
                        LiveDataBus.get().with("level_limit")
                            .postValue(event)
                        SensorUtils.sensorsDataVideoCall(
                            "模拟外呼",
                            "钻石",
                            false,
                            "等级不够",
                            "",
                            uid,
                            "",
                            "2"
                        )
                        finish()
                    } else {
                        BaseApplication.sInstance.setCurrentPageName("模拟外呼")
                        ARouter.getInstance().build("/video/waiting")
                            .withString("uid", uid)
                            .withString("type", "from")
                            .withString("userbg", avatar)
                            .withString("username", nickname)
                            .withString("method", "1")
                            .withString("gender", gender)
                            .withString("age", age)
                            .withString("scenario","5")
                            .navigation()
                    }
                } else {
                    // Skips opening the charge page when the current activity is already
                    // VideoChargeDialog, so it is not stacked twice.
                    val activityHome: Activity? = getCurrentActivity()
                    if (activityHome?.javaClass?.simpleName != "VideoChargeDialog") {
                        BaseApplication.sInstance.setDiaShopFrom("popup_nodia")
                        SensorUtils.sensorsDataVideoCall(
                            "模拟外呼","钻石", false,"钻石不足","", uid, "", "2")
                        SensorUtils.sensorsDataVideoChat(uid, "模拟外呼", 1)
                        ARouter.getInstance().build("/video/charge").withString("scenario", "5").navigation();
                        ToastUtils.show(
                            BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast)
                        )
                    }
                }
            },{
                checkFail(it)
            },uid)
            // Runs as soon as the check is issued, without waiting for it. The callbacks run later
            // and only navigate, post events or show toasts.
            finish()
        } else {
            EasyPermissions.requestPermissions(this@RecommSayHiDialog, "need permissions", REQUESTVIDEO, *perms)
        }
    }

    override fun initData() {
        // With the standard Vibrator pattern API this waits 0 ms, vibrates 200, pauses 250,
        // vibrates 200, and repeat index 0 loops it until cancel.
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator != null) {
            vibrator!!.vibrate(longArrayOf(0, 200, 250, 200), 0)
        }
        // This activity receives both the per-tick countdown call and the countFinish call.
        countDownHelper = CountDownHelper(16, 1).apply {
            this.setCountDownListener(this@RecommSayHiDialog)
        }
        countDownHelper?.setOnFinishListener(this)
        countDownHelper?.start()
        val UAvatar: String = avatar
        val userAvatarImg: ImageView =findViewById(R.id.iv_sayhi_avatar)
        // Passes the avatar URL with two size strings built from 255x340 dp in pixels; if dip2px
        // gives 510 and 680, they are "510x680/" and "/thumb_510_680/".
        var url: String? = StringUtils.getSpliteUrl(
            UAvatar, UIUtil.dip2px(255).toString() + "x" + UIUtil.dip2px(
                340
            ).toString() + "/", "/thumb_" + UIUtil.dip2px(255) + "_" + UIUtil.dip2px(
                340
            ) + "/"
        )
        TSLog.e("RecommSayHiDialog====", "url------------------$url")
        // mContext!! throws if the base class has not set the context by the time initData runs.
        GlideEngine.createGlideEngine().loadImageRecomedBig(mContext!!,url, userAvatarImg)
        findViewById<AppCompatTextView>(R.id.tv_recome_name_random).text = nickname
        UIUtil.genderLayout(
            gender,
            findViewById<AppCompatImageView>(R.id.iv_gender_random),
            findViewById<LinearLayout>(R.id.lin_user_age_gender_random)
        )
        findViewById<AppCompatTextView>(R.id.tv_age_random)?.setText(age)
        findViewById<AppCompatTextView>(R.id.tv_local_random)?.setText(city + distance)
        findViewById<AppCompatTextView>(R.id.tv_label_random).text = identify
    }

    override fun getLoadTarget(): Any {
        return this
    }

    /**
     * Stored as a property so toVideoQuest can pass it as the failure callback of toCheck. Error
     * code 2031 takes the same charge-page route as a non-1 check result, including the
     * VideoChargeDialog guard.
     */
    private val checkFail = { it:RequestFail ->
        ToastUtils.show(it.errorMsg)
        if (it.errCode == 2031) {
            val activityHome: Activity? = getCurrentActivity()
            if (activityHome?.javaClass?.simpleName != "VideoChargeDialog") {
                BaseApplication.sInstance.setDiaShopFrom("popup_nodia")
                SensorUtils.sensorsDataVideoCall(
                    "模拟外呼","钻石", false,"钻石不足","", uid, "", "2")
                ARouter.getInstance().build("/video/charge").withString("scenario", "5").navigation();
                ToastUtils.show(
                    BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast)
                )
            }
        }
    }


    override fun initDataObserver() {
        // Runs each time a ban status is posted. Only isBan 0 continues; any other value shows the
        // remark and closes.
        getViewmodel().banUserStatus.observe(this, {
            if (it.isBan==0) {
                // When getVideoCall returns true, the tip dialog is shown and toVideoQuest waits
                // for its click. saveVideoCall is called right after the dialog is shown.
                if (SaveSystemUtil.getVideoCall()){
                    VideoCallTipDialog(this, object : OnItemCallback {
                        override fun onClick() {
                            toVideoQuest()
                        }
                    }).show()
                    SaveSystemUtil.saveVideoCall()
                }else{
                    toVideoQuest()
                }

            } else {
                ToastUtils.show(it.remark)
                finish()
            }
        })
    }

    /**
     * super.finish runs first, then cleanup. Vibration is cancelled and the countdown stopped on
     * reject, block, ban or any navigation path that calls finish.
     */
    override fun finish() {
        super.finish()
        if (vibrator != null) {
            vibrator!!.cancel()
        }
        if (countDownHelper != null) {
            countDownHelper!!.stop()
            countDownHelper = null
        }
    }

    /**
     * Writes each tick's time into the accept label through the sayhi_accept format string.
     */
    override fun countdown(time: String) {
        val text: String = getString(R.string.sayhi_accept)
        val s: String = String.format(text, time)
        findViewById<AppCompatTextView>(R.id.tv_accept)?.setText(s)
    }

    /**
     * Countdown end cancels vibration and closes with the activity transition instead of calling
     * finish directly.
     */
    override fun countFinish() {
        vibrator?.cancel()
        supportFinishAfterTransition()
    }

    override fun loadFail(errorCode: Int) {
    }
}
