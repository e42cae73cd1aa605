/*
 * Runs one side of a one-to-one video call: it joins a channel through the shared
 * RtcEngineManager, shows the peer's profile while waiting, and switches to the live video layout
 * once the first remote frame arrives. That first frame starts the call clock and three
 * coroutines: one removes a chat tip, one sends the first consume request, and one later starts a
 * timer that repeats consume requests every minute. Consume results feed a balance check whose
 * observer may show a low-balance dialog and schedule a forced hang-up. Every exit path (timeouts,
 * peer offline, engine error, kick message, manual hang-up) goes through endCallWithRequest and
 * endCall. Those two use the toEndCall flag so the channel is left, analytics and IM events are
 * posted, and the activity finishes only once. A cover-image feature sends the chosen cover type
 * to the peer and shows the peer's cover over the local view.
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.ry.message.VideoCallMessage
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
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.manager.RtcEngineEventHandler
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.ui.dialog.BlanceNoDialog
import com.ts.bj.module.agora.ui.dialog.GiftPopActivity
import com.ts.bj.module.agora.ui.dialog.ReportVideoDialog
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import com.ts.bj.module.agora.ui.view.VideoChatView
import com.ts.bj.module.agora.viewmodel.MatchVideoViewModel

import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.branch.referral.util.BranchEvent
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * Also acts as the low-balance dialog's callback (genderCallabck) and the permission callback
 * target; its onClick only shows a report-success toast.
 */
class MatchVideoActivity : BaseActivity<MatchVideoViewModel>(), EasyPermissions.PermissionCallbacks,
    BlanceNoDialog.onGenderClick, View.OnClickListener {

    /**
     * Agora token from the intent; joinChannel does nothing while it is null or empty, and it is
     * replaced when the refresh LiveData delivers a new one.
     */
    private var token: String? = null
    /**
     * Call id from the intent; it is sent with every consume and hang-up request and matched
     * against close-video messages.
     */
    private var videoId: String? = null
    /**
     * Channel name from the intent extra "channelName"; it is also compared with hang-up and close
     * messages and with the own uid to choose message direction.
     */
    private var action: String? = null
    /**
     * Peer uid; initData and the billing callbacks dereference it with !!, so it must be present
     * whenever a call is joined.
     */
    private var toUserId: String? = ""
    /**
     * Own account gender, copied from AccountManager in initData; the balance-check observer only
     * acts when it is not "2".
     */
    internal var gender: String? = "0"
    private var age: String? = null
    private var userAvatar: String? = ""
    private var userName: String? = ""
    /**
     * Call length in whole seconds, computed in endCallWithRequest only after startTime is set, so
     * it stays 0 for calls that never connected.
     */
    private var durationTime: Long = 0L //通话时长

    private var mLocalVideo: VideoCanvas? = null
    private var mRemoteVideo: VideoCanvas? = null

    /**
     * Set by onJoinChannelSuccess and cleared by leaveChannel; onDestroy leaves the channel only
     * while it is true.
     */
    private var mJoinSuc: Boolean = false

    /**
     * Call type from the intent, passed unchanged to the hang-up request; defaults to an empty
     * string.
     */
    private var type = ""

    //保存第一次消费的延时时间
    private var saveDelayTime: Long = 0

    /**
     * Parent job for the tip-removal and billing coroutines started on the first remote frame.
     */
    private var job: Job? = null
    /**
     * No-answer timeout job from initData; cancelled in onFirstRemoteVideoFrame so it only fires
     * if the peer never shows video.
     */
    private var jobCancel: Job? = null
    /**
     * Pending forced hang-up after a low-balance result; cancelled when a later check no longer
     * reports result 2.
     */
    private var jobCharge: Job? = null
    /**
     * 10-second consume timeout; started when the consume LiveData emits true and cancelled by the
     * success callback.
     */
    private var requestTimeOut: Job? = null

    /**
     * Created lazily by startCustomTimer and cancelled in endCall and onDestroy; its task runs on
     * the Timer's own thread.
     */
    private var customtimer: Timer? = null
    /**
     * elapsedRealtime at the first remote frame; 0 means the call never connected, and
     * durationTime is measured from it.
     */
    private var startTime: Long = 0

    /**
     * Index of the next consume request; reset to 1 on the first remote frame and incremented only
     * by a successful consume, so the timer resends the same index after failures.
     */
    var times = 1

    private var giftView: GiftSvgaView? = null

    private var mVideoCoverMeLayout: FrameLayout? = null
    private var mVideoCoverMeIv: AppCompatImageView? = null //自己开启的
    private var mVideoCoverRemoteIv: AppCompatImageView? = null //别人开启后的
    private var mVideoCoverDelIv: AppCompatImageView? = null

    /**
     * Low-balance dialog created in initData; its click returns to genderCallabck.
     */
    private var dialog: BlanceNoDialog? = null

    /**
     * Report reasons from the view model, passed into the report screen as a Serializable extra
     * when loaded.
     */
    private var list: ReportListBean? = null //用户的举报列表
    companion object {
        private val TAG = MatchVideoActivity::class.java.simpleName

        const val REQUESTVIDEO = 1002
    }

    override fun initViewModel(): MatchVideoViewModel {
        return ViewModelProvider(this).get(MatchVideoViewModel::class.java)
    }

    /**
     * Wires the call controls and cover views; initData, which runs after this in the base class
     * flow, supplies the call data these handlers read.
     */
    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            translucentStatusBar() // 透明状态栏
        }
        setCurrentMatch(true)
        // Starts the engine at once if permissions are held, otherwise asks for them and the
        // engine is set up in the grant callback.
        requestPersion()
        // Manual hang-up uses type "1", so a hang-up request is sent before the activity ends.
        findViewById<AppCompatImageView>(R.id.btn_call).setOnClickListener {
            BranchEvent("video").setDescription("click end = $toUserId").logEvent(BaseApplication.sInstance)
            endCallWithRequest("1", "手动挂断")
        }
        // The gift screen only receives the peer uid; incoming and outgoing gift events come back
        // through the LiveDataBus observers.
        findViewById<VideoChatView>(R.id.chat_view).findViewById<View>(R.id.iv_send_gift).setOnClickListener {
            BranchEvent("video").setDescription("click gift").logEvent(BaseApplication.sInstance)
            Intent(this, GiftPopActivity::class.java).apply {
                putExtra("uid", toUserId)
                startActivity(this)
            }
        }

        // Scene "2" and the cached report list are handed to the report screen; the list extra is
        // skipped until getReportList has delivered.
        findViewById<AppCompatImageView>(R.id.btn_safe).setOnClickListener {
            BranchEvent("video").setDescription("click report = $toUserId").logEvent(BaseApplication.sInstance)
            Intent(this, ReportVideoDialog::class.java).apply {
                putExtra("uid", toUserId)
                putExtra("sceneId", "2")
                if (list != null) {
                    val bundle = Bundle()
                    bundle.putSerializable("bean", list)
                    putExtras(bundle)
                }
                startActivity(this)
            }
        }

        // Switches between front and back cameras on the shared engine; nothing happens if the
        // engine is null.
        findViewById<AppCompatImageView>(R.id.share_video).setOnClickListener {
            BranchEvent("video").setDescription("click switch").logEvent(BaseApplication.sInstance)
            RtcEngineManager.rtcEngine?.switchCamera()
        }

        // Tapping the background clears the chat input type, which collapses any open chat input.
        findViewById<ConstraintLayout>(R.id.view).setOnClickListener {
            if (findViewById<VideoChatView>(R.id.chat_view).mChatViewModel.inputTypeLiveData.value != null) {
                findViewById<VideoChatView>(R.id.chat_view).mChatViewModel.inputTypeLiveData.value =
                    null
            }
        }

        BranchEvent("video").setDescription("come video").logEvent(BaseApplication.sInstance)
        mVideoCoverMeLayout = findViewById(R.id.video_cover_me)
        mVideoCoverMeIv = findViewById(R.id.video_cover_me_iv)
        mVideoCoverRemoteIv = findViewById(R.id.video_cover_remote_iv)
        mVideoCoverDelIv = findViewById(R.id.cover_del)
        // Tapping the remote cover toggles the delete button and the chat view in opposite
        // directions, so only one of them shows at a time.
        mVideoCoverRemoteIv?.setOnClickListener {
            TSLog.e("点击了遮盖层")
            TSLog.e("delIv.visibility = ${mVideoCoverDelIv?.visibility}")
            mVideoCoverDelIv?.let {
                if (it.visibility == View.VISIBLE) {
                    it.visibility = View.GONE
                    findViewById<VideoChatView>(R.id.chat_view)?.visibility = View.VISIBLE
                } else {
                    it.visibility = View.VISIBLE
                    findViewById<VideoChatView>(R.id.chat_view)?.visibility = View.GONE
                }
            }

        }
        // Posting 0 runs the cover observer in initDataObserver, which tells the peer the cover is
        // removed and hides it; analytics records reason 1, a manual close.
        mVideoCoverDelIv?.setOnClickListener {
            findViewById<VideoChatView>(R.id.chat_view)?.viewModel?.mCoverTypeLiveData?.postValue(0)
            sensorVideoCover(1)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_match_agora
    }

    /**
     * Reads the call extras, builds the UI and joins the channel; with no intent the activity
     * finishes at once.
     */
    override fun initData() {

        // Report list and standard tip are fetched in parallel and delivered through the observers
        // set up in initDataObserver.
        viewmodel.fetchReportList()
        viewmodel.getStandardTip()

        intent?.let {
            action = it.getStringExtra("channelName")
            token = it.getStringExtra("AgoraToken")
            videoId = it.getStringExtra("id")
            gender = AccountManager.instances.gender
            userAvatar = it.getStringExtra("userbg")
            userName = it.getStringExtra("username")
            toUserId = it.getStringExtra("touid")
            age = it.getStringExtra("age")
            type = it.getStringExtra("type") ?: ""
            TSLog.e(
                "IRtcEngineEventHandler-", "---从等待waiting过来的---id=$videoId===token=$token====action=$action"
                        + "=====gender=$gender====avatar==$userAvatar===name==$userName====to--$toUserId"
            )
            initUI()

            // Requires the channelName extra; sets up the local preview, then joins only if a
            // token is present.
            matchSuc(action!!)

            // If no remote frame arrives within 30 seconds, leaveActivity writes a no-answer
            // message and ends the call without a hang-up request.
            jobCancel = lifecycleScope.launch {
                leaveActivity()
            }
            dialog = BlanceNoDialog(this@MatchVideoActivity, this@MatchVideoActivity)


            // Binds the embedded chat to a private conversation with the peer only when a peer uid
            // is present.
            if (toUserId?.isNotEmpty() == true) {
                findViewById<VideoChatView>(R.id.chat_view).bindConversation(
                    toUserId!!,
                    Conversation.ConversationType.PRIVATE,
                    Bundle()
                )
                findViewById<VideoChatView>(R.id.chat_view).monitorRootViewChange(window)
            }
            // The gift button is hidden for peers whose uid appears in the account's official ids.
            if (AccountManager.instances.officialId?.contains(toUserId) == true) {
                findViewById<VideoChatView>(R.id.chat_view).findViewById<View>(R.id.iv_send_gift).visibility = View.INVISIBLE
            }
        } ?: finish()
        // Sets the keep-screen-on flag again; onDestroy clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        giftView = findViewById(R.id.gift_view)
        giftView?.init(this)
        // The saved first-consume delay, in seconds, drives oneCustom, twoCustom and the
        // low-balance countdown; 0 keeps their defaults.
        saveDelayTime = SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME")
    }

    /**
     * Fills the waiting and call views from intent data; when no avatar is given a default image
     * is chosen, and when no name is given the profile is fetched and applied by the userInfo
     * observer.
     */
    private fun initUI() {
        if (!StringUtils.isSpace(userAvatar)) {
            // Size segments use integer math: screen width 1080 gives "1080x1440/" and
            // "/thumb_1080_1440/", while 1000 gives 1000/3*4 = 1332.
            val avatarUrl = StringUtils.getSpliteUrl(
                userAvatar!!,
                "${screeWidth}x${screeWidth / 3 * 4}/",
                "/thumb_${screeWidth}_${screeWidth / 3 * 4}/"
            )
            GlideEngine.createGlideEngine().loadImage(
                this,
                avatarUrl,
                findViewById<AppCompatImageView>(R.id.avatar_bg_agora)
            )
            val avatarSmallUrl = StringUtils.getSpliteUrl(
                userAvatar!!,
                "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/",
                "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"
            )
            GlideEngine.createGlideEngine().loadImage(
                this,
                avatarSmallUrl,
                findViewById<CustomImageView>(R.id.user_small_avatar_agora)
            )
            findViewById<AppCompatTextView>(R.id.nick_name_agora).text = userName
            // The peer's gender is taken as the opposite of the own one: own "1" shows "2", any
            // other value shows "1".
            UIUtil.genderLayout(
                if (gender == "1") "2" else "1",
                findViewById<AppCompatImageView>(R.id.iv_gender_agora),
                findViewById<LinearLayout>(R.id.lin_user_age_gender_agora)
            )
            findViewById<AppCompatTextView>(R.id.tv_age_agora).text = age

            val imageUrl = StringUtils.getSpliteUrl(
                userAvatar!!,
                "${UIUtil.dip2px(40)}x${UIUtil.dip2px(40)}/",
                "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"
            )
            GlideEngine.createGlideEngine().loadImage(
                this,
                imageUrl, findViewById<CustomImageView>(R.id.user_avatar)
            )
            findViewById<VideoChatView>(R.id.chat_view).setAvatarUrl(imageUrl)
        } else {
            // Own gender "2" picks one default image, any other value the other.
            val avatar = if (gender == "2") R.mipmap.mine_male else R.mipmap.mine_famale
            findViewById<CustomImageView>(R.id.user_avatar).setImageResource(avatar)
        }
        // A blank name triggers a profile fetch; toUserId must then be non-null because of the !!.
        if (StringUtils.isSpace(userName)) {
            viewmodel.getUserCustom(toUserId!!)
        } else {
            findViewById<AppCompatTextView>(R.id.user_name).text = userName
        }
    }

    /**
     * Runs inside the first-frame job, so the chat tip stays for 10 seconds after the call
     * connects.
     */
    internal suspend fun removeTip() {
        delay(10000)
        findViewById<VideoChatView>(R.id.chat_view).removeTipMsg()
    }

    /**
     * First charge of a call. A saved delay of 1–35 s gives (saved − 5) × 1000 ms, e.g. 20 → 15000
     * ms; any other value keeps 30000 ms. Saved values up to 5 give zero or negative delays, which
     * delay() treats as no wait.
     */
    internal suspend fun oneCustom() {
        var delayTimes: Long = 30000 //默认延迟30s
        if (saveDelayTime in 1L..35L) delayTimes = (saveDelayTime - 5) * 1000
        TSLog.e("RTC", "delayTime=$delayTimes")
        delay(delayTimes)
        toSensorsDataRtcConsume("FirstConsume") //神策统计
        // Index "1" is fixed here; the success callback then raises times to 2 for the timer's
        // requests.
        viewmodel.toConsume(
            "2",
            videoId!!, toUserId!!, "1", success, fail
        )
    }

    /**
     * Waits before the per-minute timer takes over: a saved delay s gives (s + 2) × 1000 ms, e.g.
     * 20 → 22000 ms, otherwise 61000 ms.
     */
    internal suspend fun twoCustom() {
        var delayTime: Long = 61000 //默认61s
        if (saveDelayTime > 0) delayTime = (saveDelayTime + 2) * 1000
        delay(delayTime)
        TSLog.e("IRtcEngineEventHandler-", "===TwoCustom==")
        toSensorsDataRtcConsume("TwoConsume")
        // The timer fires at once and then every 60 seconds, so this is the second charge.
        startCustomTimer()
    }

    /**
     * No-answer path; cancelled by the first remote frame through jobCancel.
     */
    private suspend fun leaveActivity() {
        delay(30000)
        // The message is inserted as outgoing when the channel name equals the own uid, otherwise
        // as incoming from the peer.
        sendVideoMsg("noanswer", "", toUserId!!, action!! == AccountManager.instances.uid)

        // Type "-1" skips the hang-up request and only ends locally.
        endCallWithRequest("-1", "超时无应答")
    }

    /**
     * Started when a consume request is sent; if success does not cancel it within 10 seconds, the
     * call ends without a hang-up request.
     */
    internal suspend fun questTimeOut() {
        delay(10000)
        toSensorsDataRtcEvent("questTimeOut")
        endCallWithRequest("-1", "消费请求超时挂断")
    }

    /**
     * Connects view model results and app-wide bus events to the call; every observer is bound to
     * this activity's lifecycle.
     */
    override fun initDataObserver() {
        viewmodel.getStandardTip.observe(this, Observer {
            if (!StringUtils.isSpace(it?.Content)) {
                findViewById<VideoChatView>(R.id.chat_view)?.addStandardTips(it!!.Content)
            }
        })
        viewmodel.reportList.observe(this, Observer {
            list = it
        })
        // Second half of token renewal: onTokenPrivilegeWillExpire or error 109 asks for a token,
        // and the new one is given to the engine here.
        viewmodel.refuseToken.observe(this, Observer {
            token = it!!.agora_token
            RtcEngineManager.rtcEngine?.renewToken(token)
        })
        // Balance check result after each successful consume or recharge. Result 2 shows the
        // low-balance dialog with a countdown text and schedules a forced hang-up; any other
        // result cancels a pending one.
        viewmodel.check.observe(this, Observer {
            if (gender != "2") {
                if (it != null && it.result == 2) {
                    var delay: String
                    var alertDelayTime: Long = 0 //提醒剩余秒数
                    // Method "2" with times == 2 and a saved delay of 50 gives 50 − 30 = 20
                    // seconds; saved delays of 35 or less give 5. Without a saved delay, or on
                    // other rounds, a fixed text is used and alertDelayTime stays 0.
                    when (it.method) {
                        "2" -> delay = if (times == 2) {
                            if (saveDelayTime > 0) {
                                alertDelayTime = if (saveDelayTime > 35) saveDelayTime - 30 else 5
                                getString(R.string.less_than_second, alertDelayTime)
                            } else {
                                getString(R.string.less_than_30_second)
                            }
                        } else {
                            getString(R.string.less_than_1_minute)
                        }
                        "1" -> {
                            // Method "1" re-reads the saved delay and applies the same 30-second
                            // offset and 5-second floor, with the trial texts.
                            val delayTime = SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME")
                            delay = if (delayTime > 0) {
                                if (times == 2) {
                                    alertDelayTime = if (delayTime > 35) delayTime - 30 else 5
                                    getString(R.string.less_than_trial_second, alertDelayTime)
                                } else {
                                    getString(R.string.less_than_trial_1_minute)
                                }
                            } else {
                                if (times == 2) {
                                    getString(R.string.less_than_trial_30_second)
                                } else {
                                    getString(R.string.less_than_trial_1_minute)
                                }
                            }
                        }
                        else -> delay = ""
                    }
                    // The dialog is not shown while finishing, but the hang-up countdown below is
                    // still scheduled.
                    if (!isFinishing) {
                        dialog?.setContent(delay)
                        dialog?.show()
                    }
                    // alertDelayTime 0 means a fixed text was used, so the forced hang-up waits 60
                    // seconds; otherwise it waits the number shown in the dialog.
                    jobCharge = lifecycleScope.launch {
                        // 余额不足且未充值时到点挂断
                        val waitSeconds = if (alertDelayTime > 0) alertDelayTime else 60L
                        kotlinx.coroutines.delay(waitSeconds * 1000)
                        endCallWithRequest("1", "余额不足挂断")
                    }
                } else if (jobCharge != null) {
                    // A non-2 result, such as the check after charge_success, stops the pending
                    // forced hang-up.
                    jobCharge?.cancel()
                }
            }
        })
        // A finished recharge re-runs the balance check so the observer above can cancel the
        // forced hang-up.
        LiveDataBus.get().with("charge_success").observe(this, Observer {
            viewmodel.toCheck(2, -1)
        })
        // Only gift events whose sender is the peer are animated.
        LiveDataBus.get().with("message_receive_gift", IMEvent::class.java)
            .observe(this, Observer {
                if (it.sendUid == toUserId) giftView?.setContent(it)
            })
        LiveDataBus.get().with("message_send_gift", IMEvent::class.java)
            .observe(this, Observer {
                if (it.sendUid == toUserId) giftView?.setContent(it)
            })

        // A close message carries the channel name and call id as JSON; both must match this call,
        // so a close for another call is ignored.
        SingleEventLiveDataBus.get().with("message_close_video", IMEvent::class.java)
            .observe(this, Observer {
                // 消息内容："channel_name" -- 关闭的视频通话所在房间号；"id" -- 关闭的视频通话专属id
                val msgData = JSONObject(it.message)
                val closeChannelName = msgData.optString("channel_name")
                val closeVideoId = msgData.optString("id")

                // Type "-1" ends the call locally without a hang-up request.
                if (action == closeChannelName && videoId == closeVideoId) {
                    endCallWithRequest("-1", "系统消息踢出房间")
                }
            })

        // Fallback profile used when the intent had no name; the same size segments as initUI are
        // applied to the fetched avatar.
        viewmodel.userInfo.observe(this, Observer {
            if (!it.users.isNullOrEmpty()) {
                if (it.users[0].avatar.isNotEmpty()) {
                    val imageUrl = StringUtils.getSpliteUrl(
                        it.users[0].avatar,
                        "${UIUtil.dip2px(40)}x${UIUtil.dip2px(40)}/",
                        "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"
                    )
                    GlideEngine.createGlideEngine()
                        .loadImage(this, imageUrl, findViewById<CustomImageView>(R.id.user_avatar))
                    val avatarUrl = StringUtils.getSpliteUrl(
                        it.users[0].avatar,
                        "${screeWidth}x${screeWidth / 3 * 4}/",
                        "/thumb_${screeWidth}_${screeWidth / 3 * 4}/"
                    )
                    GlideEngine.createGlideEngine().loadImage(
                        this,
                        avatarUrl,
                        findViewById<AppCompatImageView>(R.id.avatar_bg_agora)
                    )
                    val avatarSmallUrl = StringUtils.getSpliteUrl(
                        it.users[0].avatar,
                        "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/",
                        "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"
                    )
                    GlideEngine.createGlideEngine().loadImage(
                        this,
                        avatarSmallUrl,
                        findViewById<CustomImageView>(R.id.user_small_avatar_agora)
                    )
                    findViewById<AppCompatTextView>(R.id.nick_name_agora).text = it.users[0].nickname
                    UIUtil.genderLayout(
                        it.users[0].gender,
                        findViewById<AppCompatImageView>(R.id.iv_gender_agora),
                        findViewById<LinearLayout>(R.id.lin_user_age_gender_agora)
                    )
                    findViewById<AppCompatTextView>(R.id.tv_age_agora).text = it.users[0].age
                }
                findViewById<AppCompatTextView>(R.id.user_name).text = it.users[0].nickname
            }
        })
        // true means a consume request has just been sent, so the 10-second timeout starts.
        viewmodel.toConsume.observe(this, Observer {
            if (it) requestTimeOut = lifecycleScope.launch {
                questTimeOut()
            }
        })
        // A hang-up command whose text equals this channel name closes the screen directly,
        // without endCall, so no hang-up request or call-ended message is produced here.
        SingleEventLiveDataBus.get().with("message_hangup_cmd", IMEvent::class.java).observe(
            this, Observer {
                val msg = it.message.toString()
                // The blank check keeps an empty command from matching an empty channel name.
                if (!StringUtils.isSpace(action) && action == msg) {
                    showToast(getString(R.string.agora_handup))
                    supportFinishAfterTransition()
                }
            }
        )
        // Runs for every local cover change: the type and own uid go to the peer as JSON, then the
        // local cover view is updated.
        findViewById<VideoChatView>(R.id.chat_view)?.viewModel?.mCoverTypeLiveData?.observe(this) {
            val jsonObject = JSONObject()
            jsonObject.put("type", it.toString())
            jsonObject.put("uid", AccountManager.instances.uid)
            TSLog.e("toUserId == $toUserId" + "   videoId = $videoId")
            toUserId?.let { it1 ->
                viewmodel.requestSendCover(it1, jsonObject.toString())
            }

            // Type 0 removes the cover and restores the chat view; types 1–3 pick their image and
            // any other value uses the first.
            if (it == 0) {
                mVideoCoverRemoteIv?.visibility = View.GONE
                findViewById<VideoChatView>(R.id.chat_view)?.visibility = View.VISIBLE
                mVideoCoverDelIv?.visibility = View.GONE
            } else {
                mVideoCoverRemoteIv?.visibility = View.VISIBLE
                val resId = when (it) {
                    1 -> R.mipmap.video_cover_img1
                    2 -> R.mipmap.video_cover_img2
                    3 -> R.mipmap.video_cover_img3
                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverRemoteIv?.setImageResource(resId)
            }
        }

        // Cover sent by the peer: an empty message or 0 hides it at once, for any sender.
        LiveDataBus.get().with("message_video_cover", IMEvent::class.java).observe(this) {
            TSLog.e("toUserId == $toUserId   videoId = $videoId")
            // parseInt assumes the message text is numeric whenever it is not empty.
            if (it.message.isNullOrEmpty() || Integer.parseInt(it.message) == 0) {
                mVideoCoverMeLayout?.visibility = View.GONE
                return@observe
            }
            // A non-zero cover is shown only when the sender is the peer uid or matches the call
            // id.
            if (it.sendUid == toUserId || it.sendUid == videoId) {
                showToast(getString(R.string.video_cover_tip))
                mVideoCoverMeLayout?.visibility = View.VISIBLE
                val resId = when (it.message) {
                    "1" -> R.mipmap.video_cover_img1
                    "2" -> R.mipmap.video_cover_img2
                    "3" -> R.mipmap.video_cover_img3
                    else -> {
                        R.mipmap.video_cover_img1
                    }
                }
                mVideoCoverMeIv?.setImageResource(resId)
            }
        }
    }

    /**
     * Local preview is attached before the join so the own camera shows while waiting.
     */
    private fun matchSuc(channel: String) {
        setupLocalVideo()
        joinChannel(channel)
    }

    /**
     * 按返回键禁止挂断
     */
    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent): Boolean {
        // Back presses are not passed to super, and onBackPressed is empty, so the back key never
        // ends the call.
        if (KeyEvent.KEYCODE_BACK == keyEvent.keyCode) {
            return false
        }
        return super.onKeyDown(keyCode, keyEvent)
    }

    /**
     * Android 13 and later ask for the split media read permissions, older versions for external
     * storage write, along with microphone and camera.
     */
    @AfterPermissionGranted(REQUESTVIDEO)
    private fun requestPersion() {
        val list: Array<out String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // The engine is only initialised once every permission in the list is held.
        if (EasyPermissions.hasPermissions(this, *list)) {
            // Already have permission, do the thing
            TSLog.e("TSKJ", "Already have permission, do the thing")
            initalizeEngine()
        } else {
            // Do not have permissions, request them now
            TSLog.e("TSKJ", "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(
                this,
                "需要获取读写内存卡权限", REQUESTVIDEO, *list
            )
        }
    }


    /**
     * Any denial closes the screen, because the call cannot run without these permissions.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        TSLog.e("TSKJ", "onPermissionsDenied:$requestCode:${perms.size}")
        ToastUtils.show("缺少必要权限")
        supportFinishAfterTransition()
    }

    /**
     * Initialises the engine after a grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        initalizeEngine()
    }

    /**
     * The event handler is added before video config so join callbacks reach this activity.
     */
    private fun initalizeEngine() {
        RtcEngineManager.addRtcHandler(mRtcEventHandler)
        setupVideoConfig()
    }

    /**
     * 640x360 at 15 fps, fixed portrait, set on the shared engine before video is enabled.
     */
    private fun setupVideoConfig() {
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        RtcEngineManager.rtcEngine?.setVideoEncoderConfiguration(configuration)
        RtcEngineManager.rtcEngine?.setChannelProfile(1)
        RtcEngineManager.rtcEngine?.enableVideo()
    }

    /**
     * Creates a renderer surface for the own camera and binds it as the local canvas.
     */
    private fun setupLocalVideo() {
        RtcEngineManager.rtcEngine?.enableVideo()
        val container = findViewById<FrameLayout>(R.id.local_video_view_container)
        val surfaceView: SurfaceView = RtcEngine.CreateRendererView(baseContext)
        // Draws the local surface above the remote one so the small preview stays visible.
        surfaceView.setZOrderMediaOverlay(true)
        container.addView(surfaceView)

        RtcEngineManager.rtcEngine?.setupLocalVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
    }

    /**
     * Without a token nothing is joined, and only the 30-second no-answer timeout will end the
     * screen.
     */
    private fun joinChannel(action: String) {
        if (TextUtils.isEmpty(token) || token == null) {
            return
        }
        //启动默认参数
        RtcEngineManager.rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)
        // A single device model gets an extra audio parameter before joining.
        if (Build.MODEL == "HUAWEI VNS-L31") {
            RtcEngineManager.rtcEngine?.setParameters("{\"che.audio.opensl\":\"false\"}")
        }
        // Joins with the own account uid as user account; success arrives at onJoinChannelSuccess.
        RtcEngineManager.rtcEngine?.joinChannelWithUserAccount(
            token,
            action,
            AccountManager.instances.accountInfo?.uid
        )
    }

    /**
     * Peer dropping out uses type "2", which also sends the peer uid with the hang-up request.
     */
    private fun onRemoteUserLeft(uid: Int) {
        endCallWithRequest("2", "对方掉线挂断: $uid")
    }

    /**
     * Leaving resets mJoinSuc, so onDestroy does not leave a second time.
     */
    private fun leaveChannel() {
        RtcEngineManager.rtcEngine?.leaveChannel()
        mJoinSuc = false
    }

    /**
     * 监听远端用户进入频道的回调
     */
    private fun setupRemoteVideo(uid: Int) {
        // Only the first remote user is rendered; later joins return early because the container
        // already has a child.
        val container = findViewById<FrameLayout>(R.id.remote_video_view_container)
        //已有远端画面则不重复添加
        if (container.childCount >= 1) {
            return
        }
        val surfaceView: SurfaceView = RtcEngine.CreateRendererView(baseContext)
        container.addView(surfaceView)
        RtcEngineManager.rtcEngine?.setupRemoteVideo(VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
    }

    /**
     * Single entry point for ending a call. Type "-1" skips the server hang-up request; "2" adds
     * the peer uid as a second argument. With startTime set 90 s earlier, durationTime is 90 and
     * is sent as "90".
     */
    fun endCallWithRequest(hangupType: String, endCallReason: String) {
        if (toEndCall) {
            return
        }

        // Duration stays 0 when the call never connected.
        if (startTime > 0) {
            durationTime = (SystemClock.elapsedRealtime() - startTime) / 1000
        }

        if ("-1" != hangupType) {
            //hangupType 为 -1 时不调用挂断接口
            viewmodel.toHangUpLong(
                videoId!!,
                if ("2" == hangupType) toUserId!! else "",
                type, hangupType, toUserId ?: "", "$durationTime", "1"
            )
        }
        // The reason text is only used for analytics in endCall.
        endCall(endCallReason)
    }

    /**
     * Set on the first endCall; all later end requests return early, so cleanup, messages and the
     * rating screen happen once.
     */
    private var toEndCall = false
    private fun endCall(endReason: String) {
        // A repeated call only finishes the activity.
        if (toEndCall) {
            finish()
            return
        }
        toEndCall = true
        sensorVideoCover(2)
        // Stops the per-minute charges before anything else is torn down.
        customtimer?.cancel()
        // 离开频道清理相关变量和UI界面
        TSLog.e(
            "IRtcEngineEventHandler----endCall--time===", "intervalTime====" + durationTime +
                    "==systemclock=====" + SystemClock.elapsedRealtime() + "===startTime===" + startTime
        )
        toSensorsDataRtcEvent("EndCall: $endReason $durationTime")

        removeFromParent(mLocalVideo)
        mLocalVideo = null
        removeFromParent(mRemoteVideo)
        mRemoteVideo = null
        // Leaves the channel and clears mJoinSuc.
        leaveChannel()
        //判断是否显示余额不足充值弹窗
        if (currentActivity is VideoChargeDialog) {
            // Closes the open recharge screen through a one-shot event.
            SingleEventLiveDataBus.get().with("VideoFinish").postValue(true)
        }
        // Other screens are told to refresh the balance and that the call hung up, with an empty
        // message.
        val imEvent = IMEvent()
        imEvent.message = ""
        LiveDataBus.get().with("refresh_blance").postValue(imEvent)
        LiveDataBus.get().with("hang_up").postValue(imEvent)

        // Only calls lasting 1 second up to 86400 seconds get a call-ended chat message and the
        // rating screen; e.g. 90 s is formatted by convertSlotMachineCount and inserted into the
        // chat.
        if (1L <= durationTime && durationTime < 86401L) {
            val time = UIUtil.convertSlotMachineCount(durationTime)
            sendVideoMsg("callended", time, toUserId!!, action!! == AccountManager.instances.uid)

            // The rating screen is not opened again if it is already in front.
            if (currentActivity !is VideoAppraiseActivity) {
                Intent(this, VideoAppraiseActivity::class.java).apply {
                    putExtra("id", videoId)
                    putExtra("target_uid", toUserId)
                    putExtra("channel_name", action)
                    putExtra("duration", durationTime.toInt())
                    startActivity(this)
                }
            }
        }
        toSensorsDataRtcEvent("CallFinish: $durationTime")
        // Finishes after all events are posted.
        finish()
    }

    //从父布局移除视频画面
    private fun removeFromParent(canvas: VideoCanvas?): ViewGroup? {
        // Detaches a canvas view from its parent and returns that parent; a null canvas returns
        // null.
        if (canvas == null) {
            return null
        }
        val group = canvas.view.parent as ViewGroup
        group.removeView(canvas.view)
        return group
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun getLoadTarget(): Any {
        return this
    }

    private fun loadData() {

    }

    override fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener {
            loadData()
        }
    }

    override fun loadFail(errorCode: Int) {

    }

    /**
     * Empty on purpose so the back button cannot end the call.
     */
    override fun onBackPressed() {

    }

    /**
     * Clears the screen flag and the chat's root view monitor, leaves the channel if still joined,
     * and stops the charge timer.
     */
    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        findViewById<VideoChatView>(R.id.chat_view).removeRootViewMonitor(window)
        super.onDestroy()
        if (mJoinSuc) {
            leaveChannel()
        }
        customtimer?.cancel()
        setCurrentMatch(false)
    }

    /**
     * Reuses one Timer; it runs until endCall or onDestroy cancels it.
     */
    private fun startCustomTimer() {
        if (customtimer == null) {
            customtimer = Timer()
        }
        // Date() means the first run is immediate, then every 60000 ms.
        customtimer?.schedule(object : TimerTask() {
            override fun run() {
                toSensorsDataRtcConsume("startCustomTimer")
                TSLog.i("IRtcEngineEventHandler", "startCustomTimer====$times")
                // Sends the current times value, so a failed round is retried with the same index
                // on the next tick.
                viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(),
                    success, fail)
            }
        }, Date(), 60000)
    }

    /**
     * On success: stop the 10-second timeout, check the balance, then advance the round index.
     */
    private val success: (BaseData) -> Unit = { _: BaseData ->
        requestTimeOut?.cancel()
        toSensorsDataRtcConsume("ConsumeSuccess $times") //消费成功
        viewmodel.toCheck(2, -1)
        times++
    }

    /**
     * First failure retries once with againFail as the next failure handler.
     */
    private val fail: (RequestFail) -> Unit = { it: RequestFail ->
        TSLog.e("IRtcEngineEventHandler-", "===fail====$it")
        ToastUtils.show(it.errorMsg)
        toSensorsDataRtcConsume("ConsumeFailed 1") //消费失败
        viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(),
            success, againFail)
    }

    /**
     * Second failure retries a third time; a third failure only shows the error and is not
     * retried.
     */
    private val againFail: (RequestFail) -> Unit = { it: RequestFail ->
        TSLog.e("IRtcEngineEventHandler-", "===againfail====$it")
        ToastUtils.show(it.errorMsg)
        toSensorsDataRtcConsume("ConsumeFailed 2") //消费失败
        viewmodel.toConsume("2", videoId!!, toUserId!!, times.toString(),
            success) { lastFail: RequestFail ->
            TSLog.e("IRtcEngineEventHandler-", "===againfail====$lastFail")
            ToastUtils.show(lastFail.errorMsg)
        }
    }

    /**
     * Opened from the low-balance dialog; the recharge screen with scenario "2" is not stacked if
     * it is already in front.
     */
    override fun genderCallabck() {
        if (currentActivity !is VideoChargeDialog) {
            val intent = Intent(this, VideoChargeDialog::class.java).apply {
                putExtra("scenario", "2")
            }
            startActivity(intent)
        }
    }

    /**
     * Engine callbacks for this call; view work is posted with runOnUiThread so it runs on the
     * main thread whatever thread the callback uses.
     */
    private val mRtcEventHandler: RtcEngineEventHandler = object : RtcEngineEventHandler {
        override fun onConnectionLost() {
        }

        //加入频道成功
        override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
            TSLog.i(
                "IRtcEngineEventHandler",
                "===onJoinChannelSuccess=====$channel=====$uid======$elapsed"
            )
            toSensorsDataRtcEvent("JoinChannelSuccess: uid=$uid    channel=$channel")
            // Lets onDestroy know the channel must still be left.
            mJoinSuc = true
        }

        //有新的用户加入回调
        override fun onUserJoined(uid: Int, elapsed: Int) {
            // Remote video is bound as soon as the peer joins, before the first frame arrives.
            runOnUiThread {
                setupRemoteVideo(uid)
            }
            toSensorsDataRtcEvent("UserJoined：$uid")
        }

        override fun onRemoteVideoStateChanged(
            uid: Int,
            state: Int,
            reason: Int,
            elapsed: Int
        ) {
            TODO("Not yet implemented")
        }

        // Peer going offline ends the call with type "2" on the main thread.
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread { onRemoteUserLeft(uid) }
            toSensorsDataRtcEvent("UserOffline: $uid")
        }

        override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {
        }

        // Token renewal starts here and finishes in the refuseToken observer.
        override fun onTokenPrivilegeWillExpire(token: String?) {
            viewmodel.refreshToken()
            toSensorsDataRtcEvent("TokenPrivilegeWillExpire")
        }

        // Code 109 only refreshes the token; any other error ends the call without a hang-up
        // request.
        override fun onError(err: Int) {
            if (err == 109) {
                viewmodel.refreshToken()
            } else {
                runOnUiThread { endCallWithRequest("-1", "视频初始化失败：code=$err") }
            }
            toSensorsDataRtcEvent("Error code = $err")
            TSLog.i("IRtcEngineEventHandler", "onError==========$err")
        }

        // Marks the call as connected: resets the round index, cancels the no-answer timeout,
        // starts the clock, shows the video layout and starts the tip and billing coroutines.
        override fun onFirstRemoteVideoFrame(
            uid: Int,
            width: Int,
            height: Int,
            elapsed: Int
        ) {
            toSensorsDataRtcEvent("FirstRemoteVideoFrame: $uid")
            //收到此回调表示建立通话
            times = 1
            // Stops the 30-second no-answer timeout.
            jobCancel?.cancel()
            // Billing duration in endCallWithRequest is measured from this moment.
            startTime = SystemClock.elapsedRealtime()
            TSLog.e(
                "IRtcEngineEventHandler-----",
                "IRtcEngineEventHandler=====onFirstRemoteVideoFrame=========startTime===$startTime"
            )
            // The waiting layout stays until a remote frame arrives.
            runOnUiThread {
                //远端建立连接才显示视频画面，否在一直显示等待
                val videoLayout = findViewById<ConstraintLayout>(R.id.con_agora_video)
                videoLayout?.visibility = View.VISIBLE
                val waitLayout = findViewById<ConstraintLayout>(R.id.con_agora_wait)
                waitLayout?.visibility = View.GONE
            }
            // Tip removal and the first charge run in child coroutines, while twoCustom runs in
            // the parent, so all three run at the same time under one job.
            job = lifecycleScope.launch {
                launch { removeTip() }
                launch { oneCustom() }
                twoCustom()
            }
        }
    }

    /**
     * Sends a call event with the current peer, call id, own uid, round index and gender.
     */
    private fun toSensorsDataRtcEvent(name: String) {
        SensorUtils.sensorsDataRtcEvent(
            name,
            toUserId,
            videoId,
            AccountManager.instances.uid,
            times,
            gender
        )
    }

    /**
     * Same fields as the call event, recorded as a consume event.
     */
    private fun toSensorsDataRtcConsume(name: String) {
        SensorUtils.sensorsDataRtcConsume(
            name,
            toUserId,
            videoId,
            AccountManager.instances.uid,
            times,
            gender
        )
    }

    /**
     * Shows the report-success toast for any view that uses this activity as its click listener.
     */
    override fun onClick(v: View?) {
        ToastUtils.show(R.string.report_success)
    }

    /**
     * iSend true inserts a sent outgoing message to the peer; false inserts an incoming one with
     * the peer as sender, both into the private conversation.
     */
    private fun sendVideoMsg(type: String, content: String, targetId: String, iSend: Boolean) {
        val msg = VideoCallMessage.obtain(type, content)
        //单聊插入消息
        if (iSend) RongIM.getInstance()
            .insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, msg, null)
        else RongIM.getInstance()
            .insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, null, msg, null)
    }

    /**
     * Records a cover close with the peer, the seconds since the stored cover_time, and the
     * reason: type 1 is a manual close, any other value a hang-up.
     */
    private fun sensorVideoCover(type: Int) {
        val jsonObject = JSONObject()
        //【必填】对方id
        jsonObject.put("coverpic_to_uid", toUserId)
        //【必填】遮盖持续时长
        jsonObject.put("coverpic_duration", (System.currentTimeMillis() - SaveSystemUtil.getLongForKey("cover_time")) / 1000)
        //【必填】关闭原因
        jsonObject.put("coverpic_close_reas", if (type == 1) "手动点击按钮关闭" else "电话挂断")
        // Sent on every endCall as well as on manual close.
        SensorsDataAPI.sharedInstance().track("videocall_coverpic", jsonObject)
    }
}
