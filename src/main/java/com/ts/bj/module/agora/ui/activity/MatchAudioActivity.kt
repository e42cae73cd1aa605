/*
 * Runs one side of a one-to-one voice call on the Agora RTC engine, from joining the channel to
 * hang-up, with the remote user's profile and a running call timer on screen. The call starts in
 * initData, which reads the channel, token, call id and peer from the intent, fills the UI and
 * joins the channel; RTC callbacks then drive it, onUserJoined starting both chronometers, the
 * call at the server and the paying side's billing by the minute, and onUserOffline,
 * onConnectionLost or most errors ending it. Every exit goes through
 * endCallWithRequest and then endCall, which reports the hang-up, posts refresh events, writes a
 * call-ended entry into the local RongIM conversation, leaves the channel and finishes.
 * LiveDataBus events bring in gifts, remote hang-up commands and cover overlays, and a floating
 * window lets the call continue while the task is in the background. Most steps also send
 * SensorsData analytics tagged with call type "2".
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.weltanor.module.gift.view.GiftSvgaView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.report.ReportListBean
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.ActionThrottle
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.view.MyChronometer
import com.ts.bj.libcommon.view.floatwindow.AVCallFloatView
import com.ts.bj.libcommon.view.floatwindow.FloatWindowHelper
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.manager.RtcEngineEventHandler
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.ui.dialog.BlanceNoDialog
import com.ts.bj.module.agora.ui.dialog.ReportVideoDialog
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import com.ts.bj.module.agora.viewmodel.MatchVideoViewModel

import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.VideoEncoderConfiguration
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Registers itself as the RTC event handler and as the callback target for the balance dialog and
 * the throttled controls, so its fields hold the call state for the whole screen.
 */
class MatchAudioActivity :
    BaseActivity<MatchVideoViewModel>(), EasyPermissions.PermissionCallbacks, BlanceNoDialog.onGenderClick,
    View.OnClickListener, RtcEngineEventHandler, SensorEventListener {
    private var myChronometer: MyChronometer? = null
    private var smallChronometer: MyChronometer? = null
    private var mVideoCoverMeLayout: FrameLayout? = null
    private var mVideoCoverMeIv: AppCompatImageView? = null
    private var mVideoCoverRemoteIv: AppCompatImageView? = null
    private var mVideoCoverDelIv: AppCompatImageView? = null

    /**
     * The channel name from the intent; it is the key for joining, for remote hang-up matching,
     * and for deciding whether the local call-end message is outgoing.
     */
    private var action: String? = null
    private var list: ReportListBean? = null
    private var mute: AppCompatImageView? = null
    /**
     * Mirrors the last value passed to muteLocalAudioStream; it starts false because joinChannel
     * unmutes the local stream.
     */
    private var isMute: Boolean = false
    private var token: String? = null
    private var videoId: String? = null
    /**
     * Billing round counter sent with every analytics event and consume request; it is reset to 1
     * when the remote user joins and raised by one after each successful consume.
     */
    private var times: Int = 1
    private lateinit var dialogOzo: BlanceNoDialog

    /**
     * Peer user id; many paths below apply !! to it, so the intent must carry "touid".
     */
    private var toUserId: String? = ""
    private var gender: String? = "0"

    override fun initViewModel(): MatchVideoViewModel = ViewModelProvider(this).get(MatchVideoViewModel::class.java)

    /**
     * Reads the call parameters, then builds the UI and joins before creating the balance dialog;
     * without intent data it only records a failure for the caller or callee side and finishes.
     */
    override fun initData() {
        viewmodel.fetchReportList()
        viewmodel.getStandardTip()
        intent?.let {
            action = it.getStringExtra("channelName")
            token = it.getStringExtra("AgoraToken")
            videoId = it.getStringExtra("id")
            // Gender comes from the logged-in account, not the intent, so the placeholder avatar
            // and gender badge in initUI follow the local user.
            gender = AccountManager.instances.gender
            userAvatar = it.getStringExtra("userbg")
            userName = it.getStringExtra("username")
            toUserId = it.getStringExtra("touid")
            age = it.getStringExtra("age")
            // "from" marks the caller side and "to" the callee side; analytics and the IM end
            // message pick their fields from this value.
            type = it.getStringExtra("type") ?: ""
            SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "打开语音通话页面", "", "2")

            // initUI runs before matchSuc so the waiting screen already shows the peer while the
            // join is in progress; action!! requires a "channelName" extra.
            initUI()
            matchSuc(action!!)
            dialogOzo = BlanceNoDialog(this, this)

            var sdkVersion: String = RtcEngine.getSdkVersion()
            TSLog.e("RTC_FU","onCreate: agora sdk version $sdkVersion")
        } ?: run {

            // Reached only when intent is null, so every call parameter here is still at its
            // default and type is empty, which skips both branches of the when.
            SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "打开语音通话页面，没有房间信息", "", "2")
            when (type) {
                "from" -> SensorUtils.sensorsDataVideoCall(
                    "",
                    "",
                    sdkJoinSuccess = false,
                    errorMsg = "打开语音通话页面，没有房间信息",
                    videoId = videoId,
                    targetId = toUserId ?: "",
                    channelId = action,
                    callType = "2"
                )

                "to" -> SensorUtils.sensorsDataReciveVideo(
                    success = false,
                    videoId = videoId,
                    errorMsg = "打开语音通话页面，没有房间信息",
                    targetId = toUserId ?: "",
                    channelId = action,
                    isConsume = "2",
                    callType = "2"
                )
            }
            finish()
        }
        // The gift view is set up after either branch, so gift events from the bus always have a
        // target even if the screen is finishing.
        giftView = findViewById(R.id.gift_view)
        giftView?.init(this)
        saveDelayTime = SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME")
    }

    /**
     * Connects view-model results and app-wide bus events to this call; observers bound to this
     * lifecycle stop on destroy, while the forever observer needs removal in onDestroy.
     */
    override fun initDataObserver() {
        viewmodel.reportList.observe(this) {
            list = it
        }
        // Receives the replacement token requested in onTokenPrivilegeWillExpire and hands it to
        // the live engine, so the channel stays joined without rejoining.
        viewmodel.refuseToken.observe(this) {
            token = it.agora_token
            val rtcEngine = RtcEngineManager.getRtcEngine()
            rtcEngine?.renewToken(token)
        }
        // observeForever is not tied to the lifecycle; the key is removed in onDestroy. Tapping
        // the floating window posts this event, and the task comes back to the front without a
        // user-action flag.
        LiveDataBus.get().with("click_small_windows_audio").observeForever {
            TSLog.e("smallWindows", "====setOnClickListener===")
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
        // Gifts received from or sent to the bus are shown only when the event's sender is the
        // current peer, so events from other conversations are ignored.
        LiveDataBus.get().with("message_receive_gift", IMEvent::class.java).observe(this) {
            if (it.sendUid == toUserId) {
                giftView?.setContent(it)
            }
        }
        LiveDataBus.get().with("message_send_gift", IMEvent::class.java).observe(this) {
            if (it.sendUid == toUserId) {
                giftView?.setContent(it)
            }
        }
        // Fills the peer profile after getUserCustom returns, at the same sizes initUI uses for
        // intent data.
        viewmodel.userInfo.observe(this) {
            if (it.users != null && it.users.isNotEmpty() && it.users[0].avatar.isNotEmpty()) {
                GlideEngine.createGlideEngine().loadImage(
                    this,
                    StringUtils.getSpliteUrl(
                        it.users[0].avatar,
                        "${UIUtil.dip2px(40)}x${UIUtil.dip2px(40)}/",
                        "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"
                    ),
                    findViewById<CustomImageView>(R.id.user_avatar)
                )
                // The background thumbnail keeps a 3:4 ratio by integer maths: a 1080 px screen
                // gives 1080/3*4 = 1440, and a 1000 px screen gives 333*4 = 1332 because the
                // division truncates first.
                val bgUrl = StringUtils.getSpliteUrl(
                    it.users[0].avatar,
                    "${getScreeWidth()}x${getScreeWidth() / 3 * 4}/",
                    "/thumb_${getScreeWidth()}_${getScreeWidth() / 3 * 4}/"
                )
                GlideEngine.createGlideEngine().loadImage(
                    this,
                    bgUrl,
                    findViewById<AppCompatImageView>(R.id.avatar_bg_agora)
                )
                GlideEngine.createGlideEngine().loadImage(
                    this,
                    bgUrl,
                    findViewById<AppCompatImageView>(R.id.avatar_agora_audio)
                )
                GlideEngine.createGlideEngine().loadImage(
                    this,
                    StringUtils.getSpliteUrl(
                        it.users[0].avatar,
                        "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/",
                        "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"
                    ),
                    findViewById<CustomImageView>(R.id.user_small_avatar_agora)
                )
                findViewById<AppCompatTextView>(R.id.nick_name_agora).text = it.users[0].nickname
                UIUtil.genderLayout(it.users[0].gender,
                    findViewById(R.id.iv_gender_agora),
                    findViewById(R.id.lin_user_age_gender_agora)
                )
                findViewById<AppCompatTextView>(R.id.tv_age_agora).text = it.users[0].age
            }
            if (!it.users.isNullOrEmpty()) findViewById<AppCompatTextView>(R.id.user_name).text = it.users[0].nickname
        }
        // Ends the call only when the command names this channel and carries a non-blank call id
        // equal to videoId, so a hang-up for an older or other call on the same channel is
        // dropped.
        SingleEventLiveDataBus.get().with("message_hangup_cmd", IMEvent::class.java).observe(this) {
            val taskid = it.message.toString()
            val vid = it.videoId
            if (!StringUtils.isSpace(taskid) && action == taskid) {
                if (StringUtils.isSpace(vid)) {
                    return@observe
                }
                if (vid != videoId) {
                    return@observe
                }
                TSLog.e("MatchWaitingActivity", "=====cc====videoId==$videoId====vid===$vid")
                // Closes without endCallWithRequest, so this path sends no hang-up request or IM
                // end message and skips endCall's teardown; onDestroy still leaves the channel.
                showToast(getString(R.string.agora_handup))
                supportFinishAfterTransition()
            }
        }
        // A message of "0" or empty hides the cover overlay whatever the sender; any other value
        // shows it only when sent by the peer or tagged with this call id.
        LiveDataBus.get().with("message_video_cover", IMEvent::class.java).observe(this) {
            TSLog.e("toUserId == $toUserId   videoId = $videoId")
            if (it.message.isNullOrEmpty() || it.message.toInt() == 0) {
                mVideoCoverMeLayout?.visibility = View.GONE
                return@observe
            }
            if (it.sendUid == toUserId || it.sendUid == videoId) {
                showToast(getString(R.string.video_cover_tip))
                mVideoCoverMeLayout?.visibility = View.VISIBLE
                // Values "1" to "3" choose an overlay image, and any other non-zero value falls
                // back to the first image.
                val res = when (it.message) {
                    "1" -> {
                        R.mipmap.video_cover_img1
                    }

                    "2" -> {
                        R.mipmap.video_cover_img2
                    }

                    "3" -> {
                        R.mipmap.video_cover_img3
                    }

                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverMeIv?.setImageResource(res)
            }
        }

    }

    /**
     * Single entry point for joining after a match; it only forwards the channel name to
     * joinChannel.
     */
    private fun matchSuc(channel: String) {
        joinChannel(channel)
    }

    /**
     * The back key is not passed to super, and onBackPressed below also does nothing, so the call
     * can only be left through the hang-up paths.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (KeyEvent.KEYCODE_BACK == event!!.keyCode) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * EasyPermissions runs this method again after the request with this code is granted, so the
     * engine handler is registered once permissions are in place.
     */
    @AfterPermissionGranted(REQUESTVIDEO)
    private fun requestPersion() {
        // Android 13 and later use the granular media permissions instead of external storage;
        // both sets include microphone and camera.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf<String>(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf<String>(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            // 已经有定义的权限，可以执行代码
            TSLog.e("TSKJ", "Already have permission, do the thing")
            initalizeEngine()
        } else {
            // 没有权限，去请求权限
            TSLog.e("TSKJ", "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(this, "需要获取读写内存卡权限", REQUESTVIDEO, *permissions)
        }
    }

    /**
     * Moves the call into a floating window when overlay permission exists, otherwise sends the
     * user to grant it and does nothing else on this tap.
     */
    private fun showFloatWindow() {
        TSLog.e("smallWindows", "====showFloatWindow=====" + FloatWindowHelper.checkPermission(this))
        if (FloatWindowHelper.checkPermission(this)) {
            // The showing state is an app-wide flag in BaseApplication, so a window opened by
            // another screen also blocks a second one here.
            if (isFloatWindowShowing()) return
            moveTaskToBack(false)
            floatWindowView = FloatWindowHelper.createFloatView(this, 50, 650);
            floatWindowView?.setType("audio")
            BaseApplication.sInstance.showSmallWindows = true
            TSLog.e("smallWindows", "====showSmallWindows=====" + BaseApplication.sInstance.showSmallWindows)
            // floatView was inflated in initView with its own chronometer, which keeps counting
            // while the full screen is in the background.
            floatWindowView!!.addView(floatView)
        } else {
            FloatWindowHelper.applyPermission(this)
        }
    }


    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        initalizeEngine()
    }

    /**
     * Without the permissions the call cannot run, so the screen logs the failure, leaves the
     * channel if it was joined and closes without a hang-up request.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        TSLog.e("TSKJ", "onPermissionsDenied:$requestCode:${perms.size}");
        ToastUtils.show("缺少必要权限");
        SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "缺少必要条件退出语音页面", "", "2")

        leaveChannel()
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which then calls
        // onPermissionsGranted/onPermissionsDenied or the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Registers this activity with the shared RTC manager so the engine callbacks below reach it;
     * onDestroy removes it again.
     */
    private fun initalizeEngine() {
        RtcEngineManager.addRtcHandler(this)
    }

    private var floatWindowView: AVCallFloatView? = null
    /**
     * -1 means no remote user is in the channel; it is set on join and cleared on offline.
     */
    private var mRemoteUid = -1
    private var floatView: View? = null
    private var btnFloat: View? = null

    override fun layoutId(): Int = R.layout.activity_match_audio_fu

    /**
     * Wires the controls and starts the permission request; the floating view and both
     * chronometers must be found here before any RTC callback uses them.
     */
    override fun initView() {
        translucentStatusBar()
        mute = findViewById<AppCompatImageView>(R.id.btn_mute)
        mute?.setOnClickListener {
            // Taps closer than 2 seconds apart are rejected with a toast, so the engine is not
            // muted and unmuted in quick succession.
            if (!muteGuard.allow(2_000)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            val rtcEngine = RtcEngineManager.getRtcEngine()
            // The engine is told the new state first, then the flag flips, so a tap while unmuted
            // passes true and leaves isMute true.
            rtcEngine?.muteLocalAudioStream(!isMute)
            isMute = !isMute
            if (isMute == true) {
                ToastUtils.show(getString(R.string.mute_close))
                mute?.setImageResource(R.mipmap.message_videochat_mute)
            } else {
                ToastUtils.show(getString(R.string.mute_open))
                mute?.setImageResource(R.mipmap.message_videochat_unmute)
            }

        }
        // Marks a match as in progress; onDestroy clears it with setCurrentMatch(false).
        setCurrentMatch(true)
        requestPersion()

        findViewById<AppCompatImageView>(R.id.btn_call).setOnClickListener {
            SensorUtils.sensorsHangUpVideo(toUserId ?: "", videoId, action, "手动点击挂断按钮")
            // Hang-up type "1" marks a manual hang-up; it is sent to the server and in the IM end
            // message.
            endCallWithRequest("1", "手动挂断")
        }

        // Opens the report screen for the peer with scene "2", attaching the reason list only once
        // fetchReportList has delivered it.
        findViewById<AppCompatImageView>(R.id.btn_safe).setOnClickListener {
            val intent = Intent(this, ReportVideoDialog::class.java)
            intent.putExtra("uid", toUserId)
            intent.putExtra("sceneId", "2")
            if (list != null) {
                val bundle = Bundle()
                bundle.putSerializable("bean", list)
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        btnFloat = findViewById(R.id.view_agora_audio)
        floatView = LayoutInflater.from(this).inflate(R.layout.layout_float_audio, null)
        smallChronometer = floatView!!.findViewById(R.id.audio_chronometer)
        myChronometer = findViewById<MyChronometer>(R.id.chronometer)
        mVideoCoverMeLayout = findViewById(R.id.video_cover_me)
        mVideoCoverMeIv = findViewById(R.id.video_cover_me_iv)
        mVideoCoverRemoteIv = findViewById(R.id.video_cover_remote_iv)
        mVideoCoverDelIv = findViewById(R.id.cover_del)
        // Tapping the remote cover image only toggles the delete icon; the overlay itself stays as
        // the last cover event set it.
        mVideoCoverRemoteIv?.setOnClickListener {
            TSLog.e("点击了遮盖层")
            TSLog.e("delIv.visibility = ${mVideoCoverDelIv?.visibility}")
            mVideoCoverDelIv?.let {
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                }
            }

        }

        // Reports a cover-close event with reason 1, the manual close.
        mVideoCoverDelIv?.setOnClickListener {
            sensorVideoCover(1)
        }
        // A 4-second throttle stops repeated taps from creating several floating windows.
        btnFloat?.setOnClickListener {
            if (!floatWindowGuard.allow(4_000)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            showFloatWindow()
        }
    }

    private var durationTime: Long = 0
    private var startTime: Long = 0
    private var userAvatar: String? = ""
    private var userName: String? = ""
    private var age: String? = null
    private var type = ""

    //RTC引擎相关回调
    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}

    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {}

    /**
     * Called when the peer enters the channel: logs success for the caller or callee side, then
     * starts billing rounds and timing from this moment.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        toSensorsDataRtcEvent("UserJoined：$uid")
        if (type == "from") {
            SensorUtils.sensorsDataVideoCall(
                "",
                "",
                sdkJoinSuccess = true,
                errorMsg = "sdk 加入语音房间成功：$uid",
                videoId = videoId,
                targetId = toUserId ?: "",
                channelId = action,
                callType = "2"
            )
        } else if (type == "to") {
            SensorUtils.sensorsDataReciveVideo(
                success = true,
                videoId = videoId,
                errorMsg = "sdk 加入语音房间成功：$uid",
                targetId = toUserId ?: "",
                channelId = action,
                callType = "2",
                isConsume = "2"
            )
        }
        times = 1
        mRemoteUid = uid
        startTime = SystemClock.elapsedRealtime()
        // View changes are posted to the UI thread; both chronometers share the same base so the
        // full screen and floating window show the same time.
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.con_agora_video)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.con_agora_wait)?.visibility = View.GONE
            myChronometer?.base = SystemClock.elapsedRealtime()
            myChronometer?.start()
            smallChronometer?.base = SystemClock.elapsedRealtime()
            smallChronometer?.start()
        }
        viewmodel.videoStart(videoId, action)
        // As in the video call, the side whose gender is not "2" pays.
        if (gender != "2") startCustomTimer()
    }

    /**
     * Clears the remote id and ends the call as hang-up type "2", which also sends the peer id to
     * the server.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        runOnUiThread {
            mRemoteUid = -1;
            onRemoteUserLeft(uid)
        }
        SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "sdk 语音回调用户离线：$uid", "", "2")
        toSensorsDataRtcEvent("UserOffline: $uid")
    }

    /**
     * mJoinSuc is set only here, so leaveChannel does nothing until the engine confirms the join.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, channel, "调用sdk join 语音房间成功", "", "2")
        toSensorsDataRtcEvent("JoinChannelSuccess: uid=$uid" + "    channel=$channel")
        mJoinSuc = true
    }

    /**
     * Asks the view model for a new token; it arrives through the refuseToken observer, which
     * calls renewToken.
     */
    override fun onTokenPrivilegeWillExpire(token: String?) {
        SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "sdk 语音回调token即将过期", "", "2")
        viewmodel.refreshToken()
        toSensorsDataRtcEvent("TokenPrivilegeWillExpire")
    }

    /**
     * Counts back-to-back 1017 errors; any other error code resets it.
     */
    private var consecutive1017ErrorCount = 0

    /**
     * Records every engine error, shows the microphone tip once on the third 1017 in a row, and
     * ends the call for any code other than 109, 18 or 1017.
     */
    override fun onError(err: Int) {

        SensorUtils.sensorsDataVideoError(toUserId ?: "", videoId, action, "sdk 语音回调Error：$err", "", "2")
        if (err == 1017) {
            consecutive1017ErrorCount++
            if (consecutive1017ErrorCount == 3) {
                // 仅第三次 onError(1017) 触发提示
                ToastUtils.show(getString(R.string.mic_check_tip))
            }
        } else {
            consecutive1017ErrorCount = 0 //非1017 => 计数清零
        }
        if (err != 109 && err != 18 && err != 1017) {
            // Type "-1" skips the server hang-up request in endCallWithRequest but still sends the
            // IM end message and tears down the call.
            runOnUiThread { endCallWithRequest("-1", "视频初始化失败：code=" + err) }
            when (type) {
                "from" -> SensorUtils.sensorsDataVideoCall(
                    "",
                    "",
                    sdkJoinSuccess = false,
                    errorMsg = "语音初始化失败：code=$err",
                    videoId = videoId,
                    targetId = toUserId ?: "",
                    channelId = action,
                    callType = "2"
                )

                "to" -> SensorUtils.sensorsDataReciveVideo(
                    success = false,
                    videoId = videoId,
                    errorMsg = "语音初始化失败：code=$err",
                    targetId = toUserId ?: "",
                    channelId = action,
                    isConsume = "",
                    callType = "2"
                )
            }
        }
        toSensorsDataRtcEvent("Error code = $err")
        TSLog.i("IRtcEngineEventHandler", "onError==========$err")
    }

    /**
     * A lost connection ends the call like an engine error, without the server hang-up request.
     */
    override fun onConnectionLost() {
        runOnUiThread { endCallWithRequest("-1", "无反应突出房间") }
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {

    }

    override fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener {
            loadData()
        }
    }

    /**
     * Shows the peer from intent data: with no avatar URL only a placeholder picked by the local
     * gender ("2" gives the male image) is set, otherwise the images, nickname, badge and age are
     * filled.
     */
    private fun initUI() {
        if (StringUtils.isSpace(userAvatar)) {
            val res = when (gender) {
                "2" -> {
                    R.mipmap.mine_male
                }

                else -> {
                    R.mipmap.mine_famale
                }
            }
            findViewById<CustomImageView>(R.id.user_avatar).setImageResource(res)
        } else {
            GlideEngine.createGlideEngine().loadImage(
                this@MatchAudioActivity,
                StringUtils.getSpliteUrl(
                    userAvatar!!,
                    "${getScreeWidth()}x${getScreeWidth() / 3 * 4}/",
                    "/thumb_${getScreeWidth()}_${getScreeWidth() / 3 * 4}/"
                ),
                findViewById<AppCompatImageView>(R.id.avatar_bg_agora)
            )
            GlideEngine.createGlideEngine().loadImage(
                this@MatchAudioActivity,
                StringUtils.getSpliteUrl(
                    userAvatar!!,
                    "${getScreeWidth()}x${getScreeWidth() / 3 * 4}/",
                    "/thumb_${getScreeWidth()}_${getScreeWidth() / 3 * 4}/"
                ),
                findViewById<AppCompatImageView>(R.id.avatar_agora_audio)
            )
            GlideEngine.createGlideEngine().loadImage(
                this@MatchAudioActivity,
                StringUtils.getSpliteUrl(
                    userAvatar!!,
                    "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/",
                    "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"
                ),
                findViewById<CustomImageView>(R.id.user_small_avatar_agora)
            )
            findViewById<AppCompatTextView>(R.id.nick_name_agora).text = userName
            // The badge shows the opposite of the local gender: "1" becomes "2" and anything else
            // becomes "1".
            UIUtil.genderLayout(
                if (gender == "1") "2" else "1",
                findViewById(R.id.iv_gender_agora),
                findViewById(R.id.lin_user_age_gender_agora)
            )
            findViewById<AppCompatTextView>(R.id.tv_age_agora).text = age
            GlideEngine.createGlideEngine().loadImage(
                this@MatchAudioActivity,
                StringUtils.getSpliteUrl(
                    userAvatar!!,
                    "${UIUtil.dip2px(40)}x${UIUtil.dip2px(40)}/",
                    "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"
                ),
                findViewById<CustomImageView>(R.id.user_avatar)
            )
        }
        // With no name in the intent the profile is fetched, and the userInfo observer fills the
        // same views later; toUserId!! requires the peer id here.
        if (StringUtils.isSpace(userName)) {
            viewmodel.getUserCustom(toUserId!!)
        } else {
            findViewById<AppCompatTextView>(R.id.user_name).text = userName
        }

    }


    /**
     * Bills one minute per round through toConsume with the success and fail handlers below: the
     * first at once, then one a minute until the call ends.
     */
    private fun startCustomTimer() {
        lifecycleScope.launch {
            while (!toEndCall) {
                toSensorsDataRtcConsume("startCustomTimer")
                viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(), success, fail)
                delay(60_000)
            }
        }
    }

    private fun loadData() {

    }


    /**
     * Consume success handler: runs only while the screen is alive, asks the view model to check
     * again with 2 and -1, then advances the round counter.
     */
    private val success: (BaseData) -> Unit = { _ ->
        if (!isFinishing) {
            toSensorsDataRtcConsume("ConsumeSuccess $times")
            viewmodel.toCheck(2, -1)
            times += 1
        }
    }

    /**
     * First consume failure: shows the error and retries the same round once, with againFail
     * handling a second failure.
     */
    private val fail: (RequestFail) -> Unit = { checkFail ->
        if (!isFinishing) {
            ToastUtils.show(checkFail.errorMsg)
            toSensorsDataRtcConsume("ConsumeFailed 1")
            viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(), success, againFail)
        }
    }

    /**
     * Second consume failure: retries one last time, and if that fails too the call ends with
     * hang-up type "4".
     */
    private val againFail: (RequestFail) -> Unit = { checkFail ->
        if (!isFinishing) {
            TSLog.e("IRtcEngineEventHandler-", "===againfail====$checkFail")
            ToastUtils.show(checkFail.errorMsg)
            toSensorsDataRtcConsume("ConsumeFailed 2")
            viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(), success, {
                endCallWithRequest("4", "消费失败挂断")
            })

        }

    }

    private var saveDelayTime: Long = 0

    override fun onSensorChanged(event: SensorEvent) {

    }

    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
    }

    private var mJoinSuc = false

    /**
     * Sets up an audio-only broadcast and joins with the account uid as user account; with an
     * empty token nothing is joined and mJoinSuc stays false.
     */
    private fun joinChannel(channelName: String) {

        // The token is logged only as present or absent, never its value.
        SensorUtils.sensorsDataVideoError(
            toUserId ?: "",
            videoId,
            action,
            "准备调用sdk join房间，token：" + (if (token.isNullOrEmpty()) "" else "***"),
            "",
            "2"
        )

        // The encoder config is set even though video is disabled two calls later; the order makes
        // the channel audio only.
        RtcEngineManager.getRtcEngine()?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )

        RtcEngineManager.getRtcEngine()?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        RtcEngineManager.getRtcEngine()?.disableVideo()
        RtcEngineManager.getRtcEngine()?.enableLocalAudio(true)
        RtcEngineManager.getRtcEngine()?.muteLocalAudioStream(false)

        // The broadcaster role is set only right before a join, since both need a token.
        if (!TextUtils.isEmpty(token) && token != null) {
            RtcEngineManager.getRtcEngine()?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)

            SensorUtils.sensorsDataVideoError(
                toUserId ?: "",
                videoId,
                channelName,
                "调用sdk join房间: uid=" + AccountManager.instances.accountInfo?.uid + "   RtcEngine=" + (RtcEngineManager.getRtcEngine() != null || false),
                "",
                "2"
            )
            // joinChannelWithUserAccount returns 0 when the request is accepted; success is then
            // confirmed through onJoinChannelSuccess.
            val joinChannel =
                RtcEngineManager.getRtcEngine()?.joinChannelWithUserAccount(
                    token,
                    channelName,
                    AccountManager.instances.accountInfo?.uid
                )
            // A null result means there was no engine; only a non-zero code is logged as a failed
            // join for the current side.
            if (joinChannel != 0 && joinChannel != null) {
                when (type) {
                    "from" -> SensorUtils.sensorsDataVideoCall(
                        "",
                        "",
                        sdkJoinSuccess = false,
                        errorMsg = "调用sdk join房间失败：" + joinChannel,
                        videoId = videoId,
                        targetId = toUserId ?: "",
                        channelId = action,
                        callType = "2"
                    )

                    "to" -> SensorUtils.sensorsDataReciveVideo(
                        success = false,
                        videoId = videoId,
                        errorMsg = "调用sdk join房间失败：" + joinChannel,
                        targetId = toUserId ?: "",
                        channelId = action,
                        isConsume = "",
                        callType = "2"
                    )
                }
            }
        }


    }

    override fun onClick(v: View?) {
        ToastUtils.show(R.string.report_success)
    }


    /**
     * Ends the call with hang-up type "2" so the server learns the peer dropped.
     */
    private fun onRemoteUserLeft(uid: Int) {
        endCallWithRequest("2", "对方掉线挂断: $uid")
    }


    /**
     * Set by the first endCall so the teardown runs once even when several end paths fire.
     */
    private var toEndCall = false
    /**
     * Leaves only after a confirmed join and clears the flag, so later calls from endCall,
     * onDestroy or permission denial do nothing.
     */
    private fun leaveChannel() {
        if (mJoinSuc) {
            RtcEngineManager.getRtcEngine()?.leaveChannel()
            mJoinSuc = false
        }
    }

    /**
     * Stops both timers and takes the longer elapsed time, e.g. 125 and 124 seconds give 125, then
     * reports the hang-up and calls endCall; the server step and IM message run on every call,
     * only endCall's teardown is guarded.
     */
    fun endCallWithRequest(hangupType: String, endCallReason: String) {
        myChronometer?.stop()
        smallChronometer?.stop()
        val costSeconds = myChronometer!!.costSeconds
        val smallCostSeconds = smallChronometer!!.costSeconds
        durationTime = if (costSeconds > smallCostSeconds) {
            costSeconds
        } else {
            smallCostSeconds
        }
        // Type "2" sends the peer id as the hanging-up side and other types send an empty string;
        // "-1" skips the server request altogether.
        if ("-1" != hangupType) {
            viewmodel.toHangUpLong(
                videoId!!,
                if ("2" == hangupType) toUserId!! else "",
                type,
                hangupType,
                toUserId ?: "",
                durationTime.toString(),
                "2"
            )
        }
        // The IM end message marks the caller as "1" and the callee as "2", so the peer learns the
        // call is over even when no server request was made.
        IMHelper.getInstance().sendVideoEndMessage(
            videoId!!,
            if ("2" == hangupType) toUserId!! else "",
            if ("from" == type) "1" else "2",
            hangupType,
            toUserId!!,
            durationTime.toString(),
            "2"
        )

        endCall(endCallReason)
    }

    /**
     * Runs the teardown once: cover analytics, leaving the channel, posting balance-refresh and
     * hang-up events, writing the call-ended entry, closing the floating window and finishing;
     * later calls only finish.
     */
    private fun endCall(endReason: String) {
        if (!toEndCall) {

            toEndCall = true
            sensorVideoCover(2)
            toSensorsDataRtcEvent("EndCall: $endReason $durationTime")
            leaveChannel()
            val imEvent = IMEvent()
            imEvent.message = ""
            LiveDataBus.get().with("refresh_blance").postValue(imEvent)
            LiveDataBus.get().with("hang_up").postValue(imEvent)
            val str = UIUtil.convertSlotMachineCount(durationTime)
            // The entry counts as sent by this user when the channel name equals the local uid,
            // and as received otherwise.
            sendVideoMsg("callended", str, toUserId!!, action!! == AccountManager.instances.uid)
            toSensorsDataRtcEvent("CallFinish: $durationTime")
            if (isFloatWindowShowing()) {
                dismissFloatWindow()
            }
            finish()
        } else finish()

    }

    companion object {
        private const val TAG = "MatchAudioActivity"
        private const val REQUESTVIDEO = 1002
    }

    /**
     * Ignores the back action so the call cannot be left without a hang-up path.
     */
    override fun onBackPressed() {
        return

    }

    /**
     * Balance dialog callback: opens the charge screen for scenario "2" unless it is already the
     * current activity.
     */
    override fun genderCallabck() {
        if (getCurrentActivity() !is VideoChargeDialog) {
            val intent = Intent(this@MatchAudioActivity, VideoChargeDialog::class.java)
            intent.putExtra("scenario", "2")
            startActivity(intent)
        }
    }

    /**
     * Returning to the full screen closes the floating window and clears the shared flag.
     */
    override fun onResume() {
        super.onResume()
        if (isFloatWindowShowing()) dismissFloatWindow()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Releases everything tied to this screen: the forever observer, keep-screen-on, the RTC
     * handler, the channel if still joined, the match flag and the floating window.
     */
    override fun onDestroy() {
        super.onDestroy()
        LiveDataBus.get().removeItemWithKey("click_small_windows_audio")
        getWindow()?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        RtcEngineManager.removeRtcHandler(this)
        if (mJoinSuc) {
            leaveChannel()
        }
        setCurrentMatch(false)
        dismissFloatWindow()
    }

    /*埋点相关*/

    private fun toSensorsDataRtcEvent(eventName: String) {
        SensorUtils.sensorsDataRtcEvent(eventName, toUserId, videoId, AccountManager.instances.uid, times, gender)
    }

    /**
     * Same fields as the RTC event helper, sent as a consume event with the current round counter.
     */
    private fun toSensorsDataRtcConsume(eventName: String) {
        SensorUtils.sensorsDataRtcConsume(eventName, toUserId, videoId, AccountManager.instances.uid, times, gender)
    }

    // 在本地会话中插入一条通话结束消息，发起方作为发出的消息，否则作为收到的消息
    private fun sendVideoMsg(type: String, content: String, targetId: String, isSend: Boolean) {
        val videCallMessage =
            AudioCallMessage.obtain(type, content)
        if (isSend) {
            RongIM.getInstance().insertOutgoingMessage(
                Conversation.ConversationType.PRIVATE, targetId,
                Message.SentStatus.SENT, videCallMessage, null
            )
        } else {
            RongIM.getInstance().insertIncomingMessage(
                Conversation.ConversationType.PRIVATE, targetId,
                targetId, null, videCallMessage, null
            )
        }
    }


    //type 1 手动关闭按钮关闭 2电话挂断
    private fun sensorVideoCover(type: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("coverpic_to_uid", toUserId)
        jsonObject.put(
            "coverpic_duration",
            (System.currentTimeMillis() - SaveSystemUtil.getLongForKey("cover_time")) / 1000
        )
        jsonObject.put("coverpic_close_reas", if (type == 1) "手动点击按钮关闭" else "电话挂断")
        SensorsDataAPI.sharedInstance().track("videocall_coverpic", jsonObject)

    }

    private var giftView: GiftSvgaView? = null

    /**
     * Does nothing unless the shared flag says a window is showing; then it destroys the view,
     * clears the flag and drops the reference.
     */
    private fun dismissFloatWindow() {
        TSLog.e("smallWindows", "====dismissFloatWindow=====" + isFloatWindowShowing())
        if (!isFloatWindowShowing()) return
        TSLog.e("smallWindows", "====dismissFloatWindow=====aaaa")
        FloatWindowHelper.destroyFloatView(floatWindowView!!)
        BaseApplication.sInstance.showSmallWindows = false
        floatWindowView!!.removeAllViews()
        floatWindowView = null
    }

    private fun isFloatWindowShowing(): Boolean {
        return BaseApplication.sInstance.showSmallWindows
    }

    /**
     * Separate throttles keep the mute and floating-window limits from sharing one timer.
     */
    private val muteGuard = ActionThrottle()
    private val floatWindowGuard = ActionThrottle()

}
