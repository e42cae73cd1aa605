/*
 * Runs a one-to-one paid video call on the shared RtcEngine, with FaceUnity beauty processing
 * applied to the local camera before frames are sent. The flow runs in this order: initView wires
 * the controls and asks for permissions, initData reads the call extras and calls matchSuc, and
 * matchSuc joins the channel after a short delay. The first remote frame in
 * onRemoteVideoStateChanged cancels the no-answer and agree jobs, starts the chronometers and
 * schedules charging through toConsume, the success and fail callbacks and a repeating Timer.
 * Every way of ending the call goes through endCallWithRequest and then endCall, which the
 * toEndCall and isLeave flags keep to a single run. The remote SurfaceView moves between the page
 * containers and a floating window, and BaseApplication.showSmallWindows records which of them
 * holds it.
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.jalrivio.module.fu.FURenderer
import com.jalrivio.module.fu.data.FaceUnityDataFactory
import com.jalrivio.module.fu.listener.FURendererListener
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
import com.ts.bj.libcommon.utils.NotificationUtils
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
import com.ts.bj.module.agora.framework.PreprocessorFaceUnity
import com.ts.bj.module.agora.framework.RtcVideoConsumer
import com.ts.bj.module.agora.manager.RtcEngineEventHandler
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.profile.CSVUtils
import com.ts.bj.module.agora.profile.Constant
import com.ts.bj.module.agora.ui.dialog.BlanceNoDialog
import com.ts.bj.module.agora.ui.dialog.GiftPopActivity
import com.ts.bj.module.agora.ui.dialog.ReportVideoDialog
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import com.ts.bj.module.agora.ui.view.VideoChatView
import com.ts.bj.module.agora.viewmodel.MatchVideoViewModel
import io.agora.capture.framework.modules.processors.IPreprocessor
import io.agora.capture.video.camera.CameraVideoManager
import io.agora.capture.video.camera.VideoCapture
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.async
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/*
 * 智能美颜视频聊天
 */

class MatchVideoFuActivity : BaseActivity<MatchVideoViewModel>(),
    EasyPermissions.PermissionCallbacks, BlanceNoDialog.onGenderClick,
    View.OnClickListener,
    RtcEngineEventHandler,SensorEventListener {

    private var action:String ?= null
    private var token:String ?= null
    private var videoId:String ?= null
    /**
     * Count of charge periods sent to toConsume. It starts at 1 for the first charge, and the
     * success callback raises it, so the first Timer tick sends "2". The check observer reads
     * times == 2 as meaning only the first charge has gone through.
     */
    internal var times = 1
    private var type:String = ""
    /**
     * Set once by endCall. Afterwards endCallWithRequest returns at once, and a second endCall
     * only finishes the task, so the server request, the IM message and the appraise page each
     * happen at most once.
     */
    private var toEndCall = false
    private var toUserId:String ? = ""
    private var gender:String ? = "0"
    private var userAvatar:String ? = ""
    private var userName:String ? = ""
    /**
     * Seconds read from the "VIDEO_FIRST_CONSUME" key in initData. It sets when the first and
     * second charges run and the countdown lengths in the check observer. Zero or a negative value
     * selects the fixed defaults.
     */
    private var saveDelayTime = 0L
    private var age: String? = null
    private var list: ReportListBean? = null
    private var mLocalVideo: VideoCanvas? = null
    private var mRemoteVideo: VideoCanvas? = null
    private var smallChronometer: MyChronometer?= null
    private var isMute = false
    private var dialog:BlanceNoDialog ?= null
    private var jobCharge: Job?= null
    private var customtimer:Timer ?= null
    private var myChronometer: MyChronometer?= null
    private var jobCancel: Job ?= null
    private var jobAgree:Job ?= null
    private var jobAgreeAgain:Job ?= null
    private var requestTimeOut:Job ?= null
    private var mute: AppCompatImageView ?= null
    private var floatView:View?= null
    private var startTime = 0L
    private var floatWindowView:AVCallFloatView?= null
    private var container: FrameLayout?= null
    private  val mFURenderer = FURenderer.getInstance()
    /**
     * Holds -1 until the first remote frame is handled. onRemoteVideoStateChanged uses it so its
     * start-of-call work runs once, and userOffline sets it back to -1.
     */
    private var mRemoteUid :Int= -1
    /**
     * Read from the "videoEndSwitch" extra, true by default. When false, endCall never opens the
     * appraise page.
     */
    private var videoEndSwitch:Boolean = true
    /**
     * Counts back-to-back onError calls with code 1017. Any other code resets it, so the mic hint
     * toast appears only on the third in a row.
     */
    private var consecutive1017ErrorCount = 0

    /**
     * True while each video sits in its own container. The swap card flips it after moving the
     * views.
     */
    private var isLocal = true
    private var remoteView: SurfaceView?=null
    private var localView: TextureView?= null
    private var localContainer: FrameLayout? = null
    private var remoteContainer: FrameLayout? = null
    private var btnFloat : View? = null
    /**
     * One guard instance is used by both the float-window button and the swap card, so taps on
     * either go through the same ActionThrottle.
     */
    private val remoteViewGuard = ActionThrottle()
    private val muteGuard = ActionThrottle()
    private val switchCameraGuard = ActionThrottle()
    /** FaceUnity AI美颜 */
    private val mFURendererListener: FURendererListener = object : FURendererListener {}


    /* ++++++++++++++++++++视频通话  画面视图start++++++++++++++++++++ */

    private var mVideoCoverDelIv: AppCompatImageView ?= null
    private var mVideoCoverMeLayout: FrameLayout ?= null
    private var mVideoCoverMeIv: AppCompatImageView ?= null
    private var mVideoCoverRemoteIv: AppCompatImageView ?= null
    /* ++++++++++++++++++++视频通话  画面视图   end++++++++++++++++++++ */

    /* ++++++++++++++++++++视频通话 页面摄像头（为？与声网相关）start++++++++++++++++++++ */
    private var mVideoManager: CameraVideoManager? = null
    /**
     * Set in initVideoModule, either taken from the video manager or newly built. It stays null
     * until matchSuc runs, so earlier calls through it are skipped.
     */
    private var preprocessor: PreprocessorFaceUnity? = null
    /* ++++++++++++++++++++视频通话 页面摄像头（为？与声网相关）   end++++++++++++++++++++ */

    /* ++++++++++++++++++++传感器start++++++++++++++++++++ */
    private var mSensorManager: SensorManager ?= null
    /* ++++++++++++++++++++传感器  end++++++++++++++++++++ */

    override fun initViewModel(): MatchVideoViewModel {
        return ViewModelProvider(this).get(MatchVideoViewModel::class.java)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        //防止后台激活通话页面
        if (!BaseApplication.sInstance.isVideoCallActive) {
            // The page closes unless BaseApplication already marks a video call as active, so the
            // activity cannot run on its own without a call.
            finishAndRemoveTask()
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // FLAG_SECURE keeps the call window out of screenshots and screen recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        translucentStatusBar()
        mute = findViewById<AppCompatImageView>(R.id.btn_mute)
        mute?.setOnClickListener {
            // The mute button is limited by muteGuard with a 2000 ms window; a tap the guard
            // rejects only shows a toast.
            if (!muteGuard.allow(2000)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            val rtcEngine = RtcEngineManager.getRtcEngine()
            // The engine receives the new state (!isMute) before the field flips, so the field,
            // the icon and the toast all match the stream after the toggle.
            rtcEngine?.muteLocalAudioStream(!isMute)
            isMute = !isMute
            if(isMute){
                ToastUtils.show(getString(R.string.mute_close))
                mute?.setImageResource(R.mipmap.message_videochat_mute)
            }else{
                ToastUtils.show(getString(R.string.mute_open))
                mute?.setImageResource(R.mipmap.message_videochat_unmute)
            }
        }
        // The float-window layout is inflated once here and reused every time showFloatWindow
        // runs. Its chronometer becomes smallChronometer.
        floatView = LayoutInflater.from(this).inflate(R.layout.layout_floatwindow, null)
        container?.removeAllViews()
        setCurrentMatch(true)
        //标递正在进行通话中（在通话中状态），管这个通话是主动视频请求或者是被动视频请求
        BaseApplication.sInstance.markVideoCallActive()
        localContainer = findViewById(R.id.local_video_view_container)
        remoteContainer = findViewById(R.id.remote_video_view_container)
        // Requests camera, audio and media permissions. Once they are granted, initalizeEngine
        // registers this activity as an RTC event handler.
        requestPersion()
        val call = findViewById<AppCompatImageView>(R.id.btn_call)
        call.setOnClickListener {//点击页面上有关挂断按钮
            SensorUtils.sensorsHangUpVideo(toUserId?:"",videoId,action,"手动点击挂断按钮")
            // A manual hang-up uses hangupType "1", so endCallWithRequest also sends the server
            // hang-up request.
            endCallWithRequest("1", "手动挂断")
        }

        val chatViewLayout = findViewById<VideoChatView>(R.id.chat_view)
        chatViewLayout.findViewById<View>(R.id.iv_send_gift).setOnClickListener {
            // The gift screen receives the peer id as "uid".
            val intent = Intent(this, GiftPopActivity::class.java)
            intent.putExtra("uid", toUserId)
            startActivity(intent)
        }
        findViewById<AppCompatImageView>(R.id.btn_safe).setOnClickListener {
            val intent = Intent(this, ReportVideoDialog::class.java)
            intent.putExtra("uid", toUserId)
            intent.putExtra("sceneId", "2")
            val bundle = Bundle()
            // The report list is attached only after the reportList observer has filled it;
            // otherwise the dialog opens without a "bean".
            if (list != null) {
                bundle.putSerializable("bean", list)
                intent.putExtras(bundle)
            }
            startActivity(intent)
        }
        findViewById<AppCompatImageView>(R.id.share_video).setOnClickListener {
            // Camera switching has its own 2000 ms guard, separate from the mute and view guards.
            if (!switchCameraGuard.allow(2000)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            // The preprocessor is told to skip a frame before the switch, and then
            // onCameraChangeRequested flips the facing.
            preprocessor?.skipFrame()
            onCameraChangeRequested()
        }
        findViewById<ConstraintLayout>(R.id.view).setOnClickListener {
            // A tap on the root view clears the chat input type whenever one is set, which resets
            // the chat panel's input state.
            if(chatViewLayout?.mChatViewModel?.inputTypeLiveData?.value!=null){
                chatViewLayout.mChatViewModel.inputTypeLiveData.value = null
            }
        }
        // floatView is not null here because it was inflated above, so the non-null assertion
        // holds.
        smallChronometer = floatView!!.findViewById(R.id.chronometer)
        myChronometer = findViewById(R.id.chronometer)

        mVideoCoverMeLayout = findViewById(R.id.video_cover_me)
        mVideoCoverMeIv = findViewById(R.id.video_cover_me_iv)
        mVideoCoverRemoteIv = findViewById(R.id.video_cover_remote_iv)
        mVideoCoverDelIv = findViewById(R.id.cover_del)
        // Tapping the remote cover toggles the close icon and the chat view in opposite
        // directions, so only one of them is visible at a time.
        mVideoCoverRemoteIv?.setOnClickListener {
            TSLog.e("delIv.visibility = ${mVideoCoverDelIv?.visibility}")
            mVideoCoverDelIv?.let {
                if(it.visibility == View.VISIBLE){
                    it.visibility = View.GONE
                    chatViewLayout?.visibility = View.VISIBLE
                }else{
                    it.visibility = View.VISIBLE
                    chatViewLayout?.visibility = View.GONE
                }
            }
        }
        // Closing the cover posts type 0 to the chat view model; the cover observer then sends it
        // to the peer and hides the covers. Analytics records the close as manual (1).
        mVideoCoverDelIv?.setOnClickListener {
            findViewById<VideoChatView>(R.id.chat_view)?.viewModel?.mCoverTypeLiveData?.postValue(0)
            sensorVideoCover(1)
        }

        btnFloat = findViewById<View>(R.id.view_agora)
        btnFloat?.setOnClickListener {
            // The float window opens only when remoteViewGuard allows it within a 4000 ms window.
            if (!remoteViewGuard.allow(4000)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            showFloatWindow()
        }
        val loadView = findViewById<CardView>(R.id.card_load_view)
        loadView.setOnClickListener {
            // The swap uses the guard's windowed check with its own limits. A rejected tap changes
            // nothing.
            if(!remoteViewGuard.allowWithWindow(4000, 24000, 6, 8000)){
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            // Both containers are emptied before any view is re-added, because an Android view can
            // belong to only one parent. When isLocal is true the remote view goes into the local
            // container and the local view into the remote one; the else branch puts them back.
            if(isLocal){
                localContainer?.removeAllViews()
                remoteContainer?.removeAllViews()
                remoteView?.let {
                    localContainer?.addView(it)
                }
                localView?.let {
                    remoteContainer?.addView(it)
                }
            }else{
                localContainer?.removeAllViews()
                remoteContainer?.removeAllViews()
                localView?.let {
                    localContainer?.addView(it)
                }
                remoteView?.let {
                    remoteContainer?.addView(it)
                }
            }
            // The flag flips only after the move, so the next tap reverses exactly this swap.
            isLocal = !isLocal
        }
    }

    override fun layoutId(): Int = R.layout.activity_match_agora_fu

    /**
     * This prepares the camera pipeline and sets RtcVideoConsumer as the engine's video source. It
     * then leaves any channel that is still joined and joins the new one 200 ms later.
     */
    private fun matchSuc(action:String){
        initVideoModule()
        val rtcEngine = RtcEngineManager.getRtcEngine()
        rtcEngine?.setVideoSource(RtcVideoConsumer())
        // Leaving first means a channel left over from an earlier call is not still joined when
        // joinChannel runs.
        leaveChannel()
        lifecycleScope.launch {
            delay(200)
            // isLeave is set by endCallWithRequest, so a hang-up within the 200 ms delay stops the
            // join.
            if(!isLeave){
                joinChannel(action)
            }
        }
    }

    /**
     * 初始化 FaceUnity 模块。
     */
    private fun initVideoModule() {
        // This sets up the camera manager from RtcEngineManager, the FaceUnity preprocessor, the
        // capture format and the local preview. Its listener keeps FaceUnity resources tied to the
        // preview surface's life.
        mVideoManager = RtcEngineManager.videoManager()
        mVideoManager?.setCameraStateListener(object : VideoCapture.VideoCaptureStateListener{
            override fun onFirstCapturedFrame(width: Int, height: Int) {
                SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"onFirstCapturedFrame","","1")
                TSLog.e("RTC_FU", "onFirstCapturedFrame: $width"+"x"+height)
            }

            override fun onCameraCaptureError(error: Int, msg: String?) {
                TSLog.e("RTC_FU", "onCameraCaptureError: error:$error $msg")
                SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"onCameraCaptureError  error $error  msg  $msg","","1")
                // After a capture error the camera is stopped; only onResume starts it again.
                mVideoManager?.stopCapture()
            }

            override fun onCameraClosed() {

            }

            override fun onCameraOpen() {
                TSLog.e("RTC_FU", "onCameraOpen: ")
            }

        })
        // FaceU预处理
        val preprocessor: IPreprocessor? = mVideoManager?.getPreprocessor()
        // A preprocessor already held by the video manager is reused when it is a
        // PreprocessorFaceUnity. Otherwise a new one is built for this activity.
        if (preprocessor is PreprocessorFaceUnity) {
            this.preprocessor = preprocessor as PreprocessorFaceUnity?
        } else {
            this.preprocessor = PreprocessorFaceUnity(this)
        }

        // FaceUnity AI数据
        mFaceUnityDataFactory = FaceUnityDataFactory(-1)

        // 初始化摄像头配置，然后调用StartCapture()  画幅比例：16：9
        mVideoManager?.setPictureSize(CAPTURE_WIDTH, CAPTURE_HEIGHT)
        // Capture runs at 1280x720 and 24 fps (CAPTURE_WIDTH, CAPTURE_HEIGHT, CAPTURE_FRAME_RATE).
        // These are the same values that initCsvUtil writes into the CSV header.
        mVideoManager?.setFrameRate(CAPTURE_FRAME_RATE)

        // 选用摄像头朝向
        mVideoManager?.setFacing(0)
        mVideoManager?.setLocalPreviewMirror(2)

        // 选择使用摄像头里使用TextureView还是SurfaceView
        localView = RtcEngine.CreateTextureView(getBaseContext())
        // Setup local video.
        localContainer?.addView(localView)
        // The TextureView is added to localContainer before it becomes the manager's preview
        // target, so the view is on screen when frames start.
        mVideoManager?.setLocalPreview(localView, 1, "Surface1")

        // FaceUnity is bound when the preview surface is created and released when it is
        // destroyed, so its resources live only as long as the surface.
        this.preprocessor?.setSurfaceListener(object : PreprocessorFaceUnity.SurfaceViewListener {
            override fun onSurfaceCreated() {
                // 在 onSurfaceCreated 中初始化 FaceUnity 相关资源。
                mFURenderer.bindListener(mFURendererListener)
                // The beauty setting saved in SaveSystemUtil decides what the data factory binds
                // to the renderer.
                mFaceUnityDataFactory?.bindCurrentRenderer(SaveSystemUtil.getFaceBeautyEnable())

            }
            override fun onSurfaceDestroyed() {
                // 在 onSurfaceDestroyed 中释放 FaceUnity 相关资源。
                mFURenderer.release()
            }
        })
    }

    private var mFaceUnityDataFactory: FaceUnityDataFactory? = null

    // callbacks

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        // Nothing here changes call state; it only logs and reports the join to analytics. The
        // call starts in onRemoteVideoStateChanged.
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,channel,"调用sdk join房间成功","","1")
        TSLog.i(
            "IRtcEngineEventHandler",
            "===onJoinChannelSuccess=====$channel=====$uid======$elapsed"
        )

        toSensorsDataRtcEvent("JoinChannelSuccess: uid=$uid    channel=$channel")
    }

    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {
    }

    // 视频首帧
    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
    }

    // A remote user joined the channel.
    override fun onUserJoined(uid: Int, elapsed: Int) {
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"sdk 回调用户加入房间：$uid","","1")
        toSensorsDataRtcEvent("UserJoined："+uid)
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        // Only state 2 counts, and only while mRemoteUid is still -1, so this block runs once per
        // remote user.
        if (mRemoteUid == -1 && state == 2) {
            toSensorsDataRtcEvent("FirstRemoteVideoFrame: $uid")
            SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"sdk 回调拿到第一帧画面：$uid","","1")
            if(type == "from"){//主动发起
                SensorUtils.sensorsDataVideoCall("","",true,"sdk 回调拿到第一帧画面：$uid",videoId,toUserId?:"",action,"2")
            }else if(type == "to"){
                SensorUtils.sensorsDataReciveVideo(true,videoId,"sdk 回调拿到第一帧画面：$uid",toUserId?:"",action,"2","1")
            }
            // Charging starts again from the first period.
            times = 1
            // Storing the uid blocks this block from running again until userOffline resets the
            // field to -1.
            this.mRemoteUid = uid
            // The first frame cancels the 30 s no-answer job and both delayed agree requests.
            jobCancel?.cancel()
            jobAgree?.cancel()
            jobAgreeAgain?.cancel()
            // startTime marks the call start, and endCall logs it.
            startTime = SystemClock.elapsedRealtime()
            // The engine may call back off the main thread, so view setup and the chronometer
            // start are posted to the UI thread. Both chronometers get the same base so their
            // counts match.
            runOnUiThread {
                setupRemoteVideo(uid)
                findViewById<ConstraintLayout>(R.id.con_agora_video)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.con_agora_wait)?.visibility = View.GONE
                myChronometer?.base = SystemClock.elapsedRealtime()
                smallChronometer?.base = SystemClock.elapsedRealtime()
                smallChronometer?.start()
                myChronometer?.start()

            }
            // The tip message is removed from the chat view after 10 s.
            lifecycleScope.async {
                removeTip()
            }
            // Users whose gender is "2" are never charged from this activity. For everyone else,
            // both charge coroutines are scheduled here.
            if(gender!="2"){
                lifecycleScope.async {
                    oneCustom()
                }
                lifecycleScope.async {
                    twoCustom()
                }
            }
            // Tells the server through the view model that the video has started, using videoId
            // and the channel name.
            viewmodel.videoStart(videoId,action)
        }
    }

    private suspend fun removeTip(){
        // Ten-second delay, tied to the activity's lifecycle scope.
        delay(10000)
        findViewById<VideoChatView>(R.id.chat_view)?.removeTipMsg()
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        userOffline(uid)

    }

    override fun onTokenPrivilegeWillExpire(token: String?) {
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"sdk 回调token即将过期","","1")
        // The view model fetches a new token, and the refuseToken observer then hands it to
        // renewToken.
        viewmodel.refreshToken()
        toSensorsDataRtcEvent("TokenPrivilegeWillExpire")
    }

    override fun onError(err: Int) {
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"sdk 回调Error：$err","","1")

        // Example: errors 1017, 1017 and 1017 show the toast on the third; a fourth 1017 raises
        // the count to 4 and shows nothing. Any other code between them starts the count again.
        if (err == 1017) {
            consecutive1017ErrorCount++
            if (consecutive1017ErrorCount == 3) {
                ToastUtils.show(getString(R.string.mic_check_tip))
            }
        } else {
            consecutive1017ErrorCount = 0
        }

        // Every code except 109, 18 and 1017 ends the call. The end uses "-1", so no server
        // hang-up request is sent, but the IM end message still goes out.
        if (err != 109 && err != 18 && err != 1017) {
            runOnUiThread { endCallWithRequest("-1", "视频初始化失败：code=$err") }
            if(type == "from"){//主动发起
                SensorUtils.sensorsDataVideoCall("","",false,"视频初始化失败：code=$err",videoId,toUserId?:"",action,"2")
            }else if(type == "to"){
                SensorUtils.sensorsDataReciveVideo(false,videoId,"视频初始化失败：code=$err",toUserId?:"",action,"2","1")
            }
        }

        toSensorsDataRtcEvent("Error code = $err")
        TSLog.i("IRtcEngineEventHandler", "onError==========$err")
    }

    override fun onConnectionLost() {
        // A lost connection ends the call with "-1", so no server request is made.
        runOnUiThread { endCallWithRequest("-1", "无反应突出房间") }
    }

    // utils

    private fun onRemoteUserLeft(uid: Int) {
        endCallWithRequest("2", "对方掉线挂断: $uid")
    }

    private fun joinChannel(channelName:String) {
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"准备调用sdk join房间，token：${if (TextUtils.isEmpty(token)) "" else "***"}","","1")
        // Encoder settings are 640x360 at 24 fps with fixed portrait orientation.
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
            0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT)
        val rtcEngine1 = RtcEngineManager.getRtcEngine()
        rtcEngine1?.setVideoEncoderConfiguration(configuration)
        val rtcEngine2 = RtcEngineManager.getRtcEngine()
        rtcEngine2?.setChannelProfile(1)
        val rtcEngine3 = RtcEngineManager.getRtcEngine()
        rtcEngine3?.enableVideo()
        val rtcEngine4 = RtcEngineManager.getRtcEngine()
        rtcEngine4?.enableLocalAudio(true)
        val rtcEngine5 = RtcEngineManager.getRtcEngine()
        rtcEngine5?.muteLocalAudioStream(false)
        // One specific device model gets an extra engine parameter before the join.
        if (Build.MODEL == "HUAWEI VNS-L31") {
            RtcEngineManager.getRtcEngine()?.setParameters("{\"che.audio.opensl\":false}")
        }
        // Join the channel with a token.
        if (TextUtils.isEmpty(token) || token == null) {
            return
        }
        // Reached only with a non-empty token. Without one, the engine is configured but never
        // joins, and the 30 s no-answer job ends the call later.
        val rtcEngine6 = RtcEngineManager.getRtcEngine()
        rtcEngine6?.setClientRole(1)
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,channelName,"调用sdk join房间: uid=${AccountManager.instances.accountInfo?.uid}   RtcEngine=${RtcEngineManager.getRtcEngine() != null}","","1")
        val i = RtcEngineManager.getRtcEngine()?.joinChannelWithUserAccount(
            token,
            channelName,
            AccountManager.instances.accountInfo?.uid
        )
        TSLog.i(
            "IRtcEngineEventHandler",
            "====joinChannelWithUserAccount======$i=======token=======***=========channelName=====$channelName"
        )
        // A non-zero result from joinChannelWithUserAccount is reported as a failed call, recorded
        // as outgoing or incoming by type. The call is not ended here.
        if (i != null) {
            if(i!=0){
                if(type == "from"){//主动发起
                    SensorUtils.sensorsDataVideoCall("","",false,"调用sdk join房间失败：$i",videoId,toUserId?:"",action,"2")
                }else if(type == "to"){
                    SensorUtils.sensorsDataReciveVideo(false,videoId,"调用sdk join房间失败：$i",toUserId?:"",action,"2","1")
                }
            }
        }
    }

    private fun leaveChannel() {
        val i = RtcEngineManager.getRtcEngine()?.leaveChannel()
        TSLog.i("IRtcEngineEventHandler", "leaveChannel==========$i")
    }

    // 拿到对端画面数据在这里作渲染 只渲染一次
    private fun setupRemoteVideo(uid: Int) {
        // Only the first call creates the renderer. Once remoteContainer has a child, later calls
        // return without a new view or canvas. The container is asserted non-null.
        if (remoteContainer!!.childCount >= 1) {
            return  // 有视图的情况下直接返回
        }
        remoteView = RtcEngine.CreateRendererView(getBaseContext())
        RtcEngineManager.getRtcEngine()?.setupRemoteVideo(VideoCanvas(remoteView, 1, uid))
        remoteContainer?.addView(remoteView)
    }


    private var durationTime = 0L

    // 挂断
    //挂断 挂断原因 hangupType 1:本人挂断  2:第三方挂断
    internal fun endCallWithRequest(hangupType: String, endCallReason: String) {
        // Returns at once after endCall has run, so repeated triggers add no extra requests or
        // messages.
        if (toEndCall) {
            return
        }
        // isLeave stops a join that matchSuc has not yet made.
        isLeave = true
        myChronometer?.stop()
        smallChronometer?.stop()
        // Both chronometers are read and the larger count is kept as the duration in seconds,
        // because either one may have been running. Example: 42 and 40 give 42. Both are asserted
        // non-null, and initView sets them.
        val costSeconds = myChronometer!!.costSeconds
        val length = smallChronometer!!.costSeconds
        durationTime = if (costSeconds > length) costSeconds else length

        // The server hang-up request is skipped for "-1" (system or error ends) and when either id
        // is missing.
        if (("-1" != hangupType) && toUserId != null && videoId != null) {
            val videoId = videoId!!
            // The peer id is sent as the target only when the peer caused the end ("2"); otherwise
            // the field is empty.
            val toUserId = if ("2" == hangupType) toUserId!! else ""
            val type = type
            val authorId = this.toUserId ?: ""
            val time = durationTime.toString()
            val callResult = "1"
            val channelName = action
            viewmodel.toHangUpLong(videoId, toUserId, type, hangupType, authorId, time, callResult, channelName?:"")
        }

        // The IM end message is sent for every hangupType, including "-1", whenever both ids
        // exist. The direction is "1" for the calling side ("from") and "2" otherwise.
        if (toUserId != null && videoId != null) {
            IMHelper.getInstance().sendVideoEndMessage(
                videoId!!, if ("2" == hangupType) toUserId!! else "", if ("from" == type) "1" else "2",
                hangupType, toUserId!!, durationTime.toString(), "1")
        }
        //直播间\粉聊和礼物页面都需要关闭
        endCall(endCallReason)

    }

    private fun startVideoAppraiseInMainTask(
        videoId: String,
        targetUid: String?,
        channelName: String?,
        duration: Int
    ) {
        // The waiting page is finished first. The flags start the appraise page in a new task and
        // clear anything above it.
        BaseApplication.sInstance.lifecycleCallbacks.finishTarget(MatchWaitingActivity::class.java)
        val intent = Intent(applicationContext, VideoAppraiseActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("id", videoId)
        intent.putExtra("target_uid", targetUid)
        intent.putExtra("channel_name", channelName)
        intent.putExtra("duration", duration)
        startActivity(intent)
    }

    private fun endCall(endReason: String) {
        // On a second entry this only finishes the task; cleanup and reporting stay with the first
        // run.
        if (toEndCall) {
            finishAndRemoveTask()
            return
        }
        // Set before any cleanup, so callbacks that arrive during it return through the guards.
        toEndCall = true
        BaseApplication.sInstance.markVideoCallEnded()
        sensorVideoCover(2)
        customtimer?.cancel()
        NotificationUtils.clearAllNotification(this)
        TSLog.e("IRtcEngineEventHandler","intervalTime====$durationTime==systemclock=====${SystemClock.elapsedRealtime()}===startTime===$startTime")
        toSensorsDataRtcEvent("EndCall: $endReason $durationTime")
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"EndCall: $endReason $durationTime","","1")
        // Both canvases are detached from their parent views; removeFromParent does nothing with a
        // null canvas.
        removeFromParent(mLocalVideo)
        mLocalVideo = null

        removeFromParent(mRemoteVideo)
        mRemoteVideo = null
        // clean up and leave channel
        leaveChannel()
        // The charge dialog is told through the event bus only when it is on top.
        if (getCurrentActivity() is VideoChargeDialog) {
            SingleEventLiveDataBus.get().with("VideoFinish").postValue(true)
        }
        val event = IMEvent()
        event.message = ""
        LiveDataBus.get().with("refresh_blance").postValue(event)
        LiveDataBus.get().with("hang_up").postValue(event)
        // A zero duration means no remote frame was counted, so no end-of-video request is sent.
        // videoId and action are asserted non-null here.
        if (durationTime > 0L) {
            viewmodel.getVideoEnd(videoId!!,action!!, durationTime.toInt().toString())
        }
        if(videoEndSwitch){
            // The appraise page opens only for durations from 1 to 86400 seconds, and only if it
            // is not already on top. Example: 45 s opens it, 0 s does not. The gift, charge and
            // report screens are closed first.
            if(1<=durationTime&&durationTime<1*24*60*60+1 && getCurrentActivity() !is VideoAppraiseActivity){
                BaseApplication.sInstance.lifecycleCallbacks.finishTarget(GiftPopActivity::class.java)
                BaseApplication.sInstance.lifecycleCallbacks.finishTarget(VideoChargeDialog::class.java)
                BaseApplication.sInstance.lifecycleCallbacks.finishTarget(ReportVideoDialog::class.java)
                startVideoAppraiseInMainTask(videoId!!, toUserId, action, durationTime.toInt())
            }
        }
        toSensorsDataRtcEvent("CallFinish: $durationTime")
        finishAndRemoveTask()
    }

    private fun removeFromParent(canvas: VideoCanvas?): ViewGroup? {
        // A null canvas gives null. Otherwise the view is removed from its parent, and that parent
        // is returned.
        if (canvas == null) {
            return null
        }
        val parent = canvas!!.view.parent as ViewGroup
        parent.removeView(canvas!!.view!!)
        return parent
    }

    private fun initUI() {
        if (!StringUtils.isSpace(userAvatar)) {
            // The background avatar URL is sized to the screen width at a 3:4 ratio. Example: a
            // width of 1080 gives 1080x1440, because 1080 / 3 * 4 is 1440.
            GlideEngine.createGlideEngine().loadImage(
                this, StringUtils.getSpliteUrl(userAvatar!!,
                    "${screeWidth}x${(screeWidth / 3 * 4)}/",
                    "/thumb_" + screeWidth + "_" + (screeWidth / 3 * 4) + "/"),
                findViewById<AppCompatImageView?>(R.id.avatar_bg_agora) as ImageView
            )
            GlideEngine.createGlideEngine().loadImage(
                this, StringUtils.getSpliteUrl(userAvatar!!, UIUtil.dip2px(48).toString()+"x"+UIUtil.dip2px(64)+"/", "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"),
                findViewById<CustomImageView>(R.id.user_small_avatar_agora) as ImageView
            )
            findViewById<AppCompatTextView?>(R.id.nick_name_agora).text = userName
            // The gender badge shows the opposite of the user's own gender: "2" when the user is
            // "1", and "1" otherwise.
            UIUtil.genderLayout(if("1"==gender) "2" else "1",
                findViewById<AppCompatImageView?>(R.id.iv_gender_agora),findViewById<LinearLayout?>(R.id.lin_user_age_gender_agora)!!)
            findViewById<AppCompatTextView?>(R.id.tv_age_agora).text = age
            GlideEngine.createGlideEngine().loadImage(
                this, StringUtils.getSpliteUrl(userAvatar!!, UIUtil.dip2px(40).toString()+"x"+UIUtil.dip2px(40)+"/", "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"),
                findViewById<CustomImageView>(R.id.user_avatar) as ImageView
            )
            findViewById<VideoChatView>(R.id.chat_view).setAvatarUrl(StringUtils.getSpliteUrl(userAvatar!!, UIUtil.dip2px(40).toString()+"x"+UIUtil.dip2px(40)+"/", "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"))
        } else {
            // With no avatar URL, a placeholder is picked from the user's own gender.
            val placeholder = if ("2" == gender) {
                R.mipmap.mine_male
            } else {
                R.mipmap.mine_famale
            }
            findViewById<CustomImageView>(R.id.user_avatar).setImageResource(placeholder)
        }
        // A blank name makes the view model fetch the peer's profile, and the userInfo observer
        // fills the header.
        if (StringUtils.isSpace(userName)) {
            viewmodel.getUserCustom(toUserId)
        } else {
            findViewById<AppCompatTextView>(R.id.user_name).text = userName
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result goes to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun getReloadListener(): Callback.OnReloadListener {
        return Callback.OnReloadListener { loadData() }
    }

    override fun onResume() {
        super.onResume()

        TSLog.e("smallWindows","===onResume===${isFloatWindowShowing()}")
        // Returning while the float window shows means the remote view is brought back from it
        // into remoteContainer. The camera was never stopped in that case, so it is not restarted
        // here.
        if (isFloatWindowShowing()) {
            dismissFloatWindow()
            floatWindowView!!.removeAllViews()
            remoteContainer?.addView(remoteView)
            container = null
            floatWindowView = null
        } else {
            // 注册加速度传感器
            val sensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // Not in float mode, so the accelerometer is registered and rendering and capture
            // resume, undoing onPause.
            mSensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            preprocessor?.setRenderEnable(true)
            mVideoManager?.startCapture() // 继续
        }
    }

    override fun onPause() {
        super.onPause()
        // While the float window shows, capture and FaceUnity keep running in the background, so
        // the peer still sees video.
        if (!isFloatWindowShowing()) {
            preprocessor?.releaseFURender()
            mVideoManager?.stopCapture() // 停止摄像头
            mSensorManager?.let {
                mSensorManager?.unregisterListener(this)
            }
        }
    }

    override fun finish() {
        super.finish()
        // videoId is cleared after finishing, so callbacks that run later read it as null.
        videoId = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The "click_small_windows" observer uses observeForever, so it is removed here by key.
        LiveDataBus.get().removeItemWithKey("click_small_windows")
        LiveDataBus.get().removeItemWithKey("message_receive_leave")
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val chatViewLayout = findViewById<VideoChatView>(R.id.chat_view)
        chatViewLayout.removeRootViewMonitor(window)
        // The handler comes off the shared engine before the leave, so no more RTC callbacks reach
        // this activity.
        RtcEngineManager.removeRtcHandler(this)
        leaveChannel()
        customtimer?.cancel()
        mSensorManager?.unregisterListener(this)
        mVideoManager?.stopCapture()
        setCurrentMatch(false)
        dismissFloatWindow()
        container = null
        floatWindowView = null
    }

    private fun startCustomTimer() {
        // One Timer is created lazily and kept. Each call schedules another task on it, and
        // endCall and onDestroy cancel it.
        if (customtimer == null) {
            customtimer = Timer()
        }
        // The task runs once right away and then every 60000 ms. Each run charges the current
        // times value, with success and fail handling the result.
        customtimer!!.schedule(object : TimerTask() {
            override fun run() {
                toSensorsDataRtcConsume("startCustomTimer")
                TSLog.i("IRtcEngineEventHandler", "startCustomTimer====$times")
                viewmodel.toConsume("2",videoId!!, toUserId!!,times.toString(), success, fail)
            }
        }, Date(), 60000)
    }



    private suspend fun oneCustom(){

        // The first charge runs 5 s before the saved value when that value is between 1 and 35 s,
        // and at 30 s otherwise. Example: saveDelayTime 20 gives 15000 ms; 0 or 50 gives 30000 ms.
        val delayTime = if (saveDelayTime > 0 && saveDelayTime <= 35) (saveDelayTime - 5) * 1000 else 30 * 1000L
        TSLog.e("RTC", "delayTime=$delayTime")
        delay(delayTime)
        toSensorsDataRtcConsume("FirstConsume")
        viewmodel.toConsume("2",videoId!!, toUserId!!,"1", success, fail)
    }


    private suspend fun twoCustom(){
        // The repeating timer starts 2 s after the saved value, or at 61 s when none is saved.
        // Example: saveDelayTime 20 gives 22000 ms.
        val time = if(saveDelayTime<=0) 61 *1000L else (saveDelayTime+2)*1000
        delay(time)
        TSLog.e("IRtcEngineEventHandler-", "===TwoCustom==")
        toSensorsDataRtcConsume("TwoConsume")
        startCustomTimer()
    }


    private var isLeave = false
    /**
     * Set true by endCallWithRequest and read by matchSuc before it joins.
     */
    private suspend fun leaveActivity(){
        delay(30000)
        // After 30 s with no remote frame, a "noanswer" call record is added to the chat. It is
        // saved as outgoing when the channel name equals the user's own uid, and as incoming
        // otherwise.
        sendVideoMsg("noanswer","",toUserId!!,action!! == AccountManager.instances.uid)
        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"视频通话页面未拿到第一帧画面，结束通话","","1")
        if(type == "from"){//主动发起
            SensorUtils.sensorsDataVideoCall("","",false,"视频通话页面未拿到第一帧画面，结束通话",videoId,toUserId?:"",action,"2")
        }else if(type == "to"){
            SensorUtils.sensorsDataReciveVideo(false,videoId,"视频通话页面未拿到第一帧画面，结束通话",toUserId?:"",action,"2","1")
        }
        endCallWithRequest("-1", "超时无应答")

    }


    /**
     * Cancels the 10 s timeout started by the toConsume observer, asks the server for a balance
     * check, and moves on to the next period.
     */
    private val success: ((data:BaseData)->Unit) = { it ->
        requestTimeOut?.cancel()
        toSensorsDataRtcConsume("ConsumeSuccess $times")
        viewmodel.toCheck( 2,-1)
        times+=1
    }
    /**
     * The first failure retries the same period once and passes againFail for the next failure.
     */
    private val fail: ((CheckFail: RequestFail)->Unit) = { it ->
        TSLog.e("IRtcEngineEventHandler-", "===fail====$it")
        ToastUtils.show(it.errorMsg)
        toSensorsDataRtcConsume("ConsumeFailed 1")
        viewmodel.toConsume("2",videoId!!, toUserId!!,times.toString(), success, againFail)
    }


    /**
     * The second failure retries once more. If that also fails, a "hang_up" event is posted.
     */
    private val againFail: ((CheckFail: RequestFail)->Unit) = { it ->
        TSLog.e("IRtcEngineEventHandler-", "===againfail====$it")
        ToastUtils.show(it.errorMsg)
        toSensorsDataRtcConsume("ConsumeFailed 2")
        viewmodel.toConsume("2",videoId!!, toUserId!!,times.toString(), success) { failure ->
            ToastUtils.show(failure.errorMsg)
            LiveDataBus.get().with("hang_up").postValue(IMEvent())
        }
    }

    override fun initData() {

        // The report list and the standard tip are requested before the extras are read; their
        // observers fill list and the chat tip.
        viewmodel.fetchReportList()
        viewmodel.getStandardTip()
        val intent = intent
        if (intent != null) {
            action = intent.getStringExtra("channelName")
            token = intent.getStringExtra("AgoraToken")
            videoId = intent.getStringExtra("id")
            gender = AccountManager.instances.gender
            userAvatar = intent.getStringExtra("userbg")
            userName = intent.getStringExtra("username")
            toUserId = intent.getStringExtra("touid")
            age = intent.getStringExtra("age")
            // type is "from" for the calling side and "to" for the answering side. It decides the
            // analytics calls, the IM direction and whether agree requests are sent.
            type = intent.getStringExtra("type")?:""
            videoEndSwitch = intent.getBooleanExtra("videoEndSwitch",true)
            SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"打开视频通话页面","","1")
            initUI()
            // The join starts here, after initUI has drawn the peer header. action is asserted
            // non-null.
            matchSuc(action!!)
            // If no remote frame arrives within 30 s, this job ends the call.
            // onRemoteVideoStateChanged cancels it.
            jobCancel = lifecycleScope.launch {
                SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"视频通话页面拿到第一帧画面倒计时开始","","1")
                leaveActivity()
            }
            dialog = BlanceNoDialog(this, this)
            // The chat view is bound to a private conversation with the peer only when there is a
            // peer id.
            if(!toUserId.isNullOrEmpty()){
                val chatViewLayout = findViewById<VideoChatView>(R.id.chat_view)
                chatViewLayout.bindConversation(toUserId!!, Conversation.ConversationType.PRIVATE, Bundle())
                chatViewLayout.monitorRootViewChange(window)
            }
            val officialId = AccountManager.instances.officialId
            // For peers listed in officialId the gift button is hidden, though it keeps its space.
            if(officialId!=null && officialId.contains(toUserId)){
                val chatViewLayout = findViewById<VideoChatView>(R.id.chat_view)
                chatViewLayout.findViewById<View>(R.id.iv_send_gift).visibility = View.INVISIBLE
            }
            mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager


            val version = RtcEngine.getSdkVersion()
            TSLog.e("RTC_FU", "onCreate: agora sdk version $version")
            // CSV 文件初始化
            initCsvUtil(this)
            // The CSV utility reaches the preprocessor only if matchSuc has already set it; this
            // runs after matchSuc.
            preprocessor?.setCSVUtils(mCSVUtils)

        } else {
            SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"打开视频通话页面，没有房间信息","","1")
            if(type == "from"){//主动发起
                SensorUtils.sensorsDataVideoCall("","",false,"打开视频通话页面，没有房间信息",videoId,toUserId?:"",action,"2")
            }else if(type == "to"){
                SensorUtils.sensorsDataReciveVideo(false,videoId,"打开视频通话页面，没有房间信息",toUserId?:"",action,"2","1")
            }
            finish()
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        giftView = findViewById(R.id.gift_view)
        giftView?.init(this)
        // The saved delay is read here, before any remote frame can schedule oneCustom or
        // twoCustom.
        saveDelayTime = SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME")
        // The answering side sends the agree request twice, at 3 s and 7 s. The first remote frame
        // cancels both jobs.
        if(type == "to") {
            action?.let { channel ->
                jobAgree = lifecycleScope.async {
                    toAgreeRequest(channel)
                }
                jobAgreeAgain = lifecycleScope.async {
                    toAgreeAgainRequest(channel)
                }
            }
        }
    }

    private var giftView:GiftSvgaView ?= null




    /**
     * EasyPermissions calls this method again once every permission with code REQUESTVIDEO is
     * granted.
     */
    @AfterPermissionGranted(REQUESTVIDEO)
    private fun requestPersion() {
        // From API 33 onward the media read permissions are requested; older versions ask for
        // external storage write.
        val perms = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // If the permissions are already held, the activity registers for RTC events at once;
        // otherwise they are requested and the callbacks continue the flow.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            TSLog.e("TSKJ", "Already have permission, do the thing")
            initalizeEngine()
        } else {
            TSLog.e("TSKJ", "Do not have permissions, request them now")
            EasyPermissions.requestPermissions(this,
                    "需要获取读写内存卡权限", REQUESTVIDEO, *perms)
        }
    }

    private fun sendVideoMsg(interactionState: String,authorId: String, targetId: String, fromSelected: Boolean){
        val videoCallMessage = VideoCallMessage.obtain(interactionState,authorId)
        // The call record is added to the local conversation with the peer without being sent. It
        // is outgoing when fromSelected is true and incoming from targetId otherwise.
        if (fromSelected) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,Message.SentStatus.SENT, videoCallMessage, null)
        }else{
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId,targetId, null, videoCallMessage, null)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        TSLog.e("TSKJ", "onPermissionsDenied:" + requestCode + ":" + perms.size)
        // Missing permissions show a toast and close the page.
        val done = Runnable {
            ToastUtils.show("缺少必要权限")
            supportFinishAfterTransition()
        }
        done.run()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        initalizeEngine()
    }

    /**
     * Registers this activity for RtcEngineManager callbacks; onDestroy removes it.
     */
    private fun initalizeEngine() {
        RtcEngineManager.addRtcHandler(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key returns false without reaching super, and onBackPressed is empty, so back
        // cannot leave the call.
        if (KeyEvent.KEYCODE_BACK == event!!.keyCode){
            return false;
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Analytics helpers that add the peer, video id, own uid, times and gender to each event.
     */
    private fun toSensorsDataRtcEvent(eventName: String) {
        SensorUtils.sensorsDataRtcEvent(eventName,toUserId, videoId, AccountManager.instances.uid,times,gender)
    }
    private fun toSensorsDataRtcConsume(eventName: String) {
        SensorUtils.sensorsDataRtcConsume(eventName,toUserId, videoId, AccountManager.instances.uid,times,gender)
    }



    override fun initDataObserver() {
        viewmodel.getStandardTip.observe(this){
            if(!StringUtils.isSpace(it?.Content)){
                findViewById<VideoChatView>(R.id.chat_view)?.addStandardTips(it!!.Content)
            }
        }
        viewmodel.reportList.observe(this){
            list = it
        }
        // A renewed token is stored and passed straight to renewToken on the engine.
        viewmodel.refuseToken.observe(this){
            token = it!!.agora_token
            val rtcEngine1 = RtcEngineManager.getRtcEngine()
            rtcEngine1?.renewToken(token)
        }
        viewmodel.check.observe(this){
            // Balance warnings apply only when the user's gender is not "2", matching the charge
            // gate.
            if(gender!="2"){
                // A result of 2 opens the balance dialog with a countdown. Any other result
                // cancels a running countdown.
                if(it!=null && it.result == 2){
                    var time = 0L
                    val remind: String
                    // For method "2", times == 2 means only the first charge went through. The
                    // countdown is the saved delay minus 30 s when it is over 35 s, and 5 s
                    // otherwise. Example: 50 gives 20.
                    if(it.method == "2"){
                        if(times == 2){
                            if(saveDelayTime>0){
                                time =  if (saveDelayTime > 35) saveDelayTime - 30 else 5
                                remind = getString(R.string.less_than_second,time)
                            }else{
                                remind = getString(R.string.less_than_30_second)
                            }
                        }else{
                            remind = getString(R.string.less_than_1_minute)
                        }
                    }else if(it.method == "1"){
                        // Method "1" uses the trial strings and reads the saved delay fresh from
                        // storage, using the same rule.
                        val duration = SaveSystemUtil.getLongForKey("VIDEO_FIRST_CONSUME")
                        if(duration>0){
                            if(times == 2){
                                time = if (duration > 35) duration - 30 else 5
                                remind = getString(R.string.less_than_trial_second,time)
                            }else{
                                remind = getString(R.string.less_than_trial_1_minute)
                            }
                        }else{
                            if(times == 2){
                                remind = getString(R.string.less_than_trial_30_second)
                            }else{
                                remind = getString(R.string.less_than_trial_1_minute)
                            }
                        }

                    }else{
                        remind = ""
                    }
                    // The dialog is shown only while the activity is not finishing.
                    if(!isFinishing){
                        dialog?.setContent(remind)
                        dialog?.show()
                    }
                    // Waits time seconds, then counts down from time to 0, one step per second.
                    // Example: time 5 shows "2" at 8 s and "1" at 9 s, posts hang_up and the
                    // closing text at 10 s, and closes and finishes at 11 s. With time 0 it
                    // finishes after 1 s.
                    jobCharge = lifecycleScope.launch {
                        delay(time * 1000)
                        try {
                            var count = time
                            while (count>=0){
                                delay(1000)
                                if(count==0L){
                                    dialog?.setGenderClose(this@MatchVideoFuActivity)
                                    finishAndRemoveTask()
                                }else if(count==1L){
                                    LiveDataBus.get().with("hang_up").postValue(IMEvent())
                                    dialog?.setContent(getString(R.string.video_close))
                                }else if(count==2L || count==3L){
                                    dialog?.setContent(String.format(getString(R.string.close_time_to),(count-1)))
                                }
                                count -= 1
                            }
                        } catch (e:Exception) {
                        }
                    }

                }else{
                    if(jobCharge!=null){
                        jobCharge?.cancel()
                    }
                }
            }
        }
        // A finished top-up triggers a new balance check, and a good result cancels the countdown.
        LiveDataBus.get().with("charge_success").observe(this) {
            viewmodel.toCheck( 2,-1)
        }
        LiveDataBus.get().with("message_receive_gift",
            IMEvent::class.java).observe(this) {
            // Only gift events whose sender is the current peer are animated.
            if(it.sendUid == toUserId){
                giftView?.setContent(it)
            }
        }
        LiveDataBus.get().with("message_send_gift",
            IMEvent::class.java).observe(this) {
            if(it.sendUid == toUserId){
                giftView?.setContent(it)
            }
        }

        SingleEventLiveDataBus.get().with("message_close_video",
            IMEvent::class.java).observe(this) {
            // The kick message carries JSON. The call ends only when both channel_name and id
            // match this call.
            val obj = JSONObject(it.message)
            val channel_name = obj.optString("channel_name")
            val id = obj.optString("id")
            if(channel_name == action && videoId ==id){
                endCallWithRequest("-1","系统消息踢出房间")
            }
        }

        // The fetched profile fills the same header views as initUI. The avatar images are loaded
        // only when the first user has a non-empty avatar, but the name is set whenever a user is
        // present.
        viewmodel.userInfo.observe(this) { it ->
            if(it.users!=null && it.users.isNotEmpty()){
                if(it.users[0].avatar.isNotEmpty()){
                    // 加载用户头像
                    GlideEngine.createGlideEngine().loadImage(
                        this, StringUtils.getSpliteUrl(it.users[0].avatar,
                            "${screeWidth}x${(screeWidth / 3 * 4)}/",
                            "/thumb_" + screeWidth + "_" + (screeWidth / 3 * 4) + "/"),
                        findViewById<AppCompatImageView?>(R.id.avatar_bg_agora) as ImageView
                    )
                    GlideEngine.createGlideEngine().loadImage(
                        this, StringUtils.getSpliteUrl(it.users[0].avatar, "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/", "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/"),
                        findViewById<CustomImageView>(R.id.user_small_avatar_agora) as ImageView
                    )

                    findViewById<AppCompatTextView?>(R.id.nick_name_agora).text = it.users[0].nickname
                    UIUtil.genderLayout(it.users[0].gender,
                        findViewById<AppCompatImageView?>(R.id.iv_gender_agora),findViewById<LinearLayout?>(R.id.lin_user_age_gender_agora) as View)
                    findViewById<AppCompatTextView?>(R.id.tv_age_agora).text = it.users[0].age


                    GlideEngine.createGlideEngine().loadImage(
                        this, StringUtils.getSpliteUrl(it.users[0].avatar, "${UIUtil.dip2px(40)}x${UIUtil.dip2px(40)}/", "/thumb_${UIUtil.dip2px(40)}_${UIUtil.dip2px(40)}/"),
                        findViewById<CustomImageView>(R.id.user_avatar) as ImageView
                    )
                }
            }
            if(it.users!=null && it.users.isNotEmpty()){
                findViewById<AppCompatTextView>(R.id.user_name).text = it.users[0].nickname
            }
        }

        // Each charge request started with true arms a 10 s timeout, which the success callback
        // cancels.
        viewmodel.toConsume.observe(this){
            if(it){
                requestTimeOut = lifecycleScope.launch {
                    questTimeOut()
                }
            }
        }

        SingleEventLiveDataBus.get().with("message_hangup_cmd",
            IMEvent::class.java).observe(this) {
            // The hang-up command carries the channel name in message. Both it and videoId must
            // match before the call ends as a peer hang-up ("2").
            val authorId = it.message.toString()
            val videoId = it.videoId
            if (!StringUtils.isSpace(authorId) && action == authorId && !StringUtils.isSpace(videoId) && videoId == this.videoId) {
                val hintInfo = getString(R.string.agora_handup)
                showToast(hintInfo)
                endCallWithRequest("2", "对方挂断")
            }
        }

        // A cover change from the local chat view is first sent to the peer as JSON with the type
        // and own uid. Type 0 then hides the local covers; 1 to 3 pick an image, and any other
        // value uses the first.
        findViewById<VideoChatView?>(R.id.chat_view)?.viewModel?.mCoverTypeLiveData?.observe(this){
            val coverData = JSONObject()
            coverData.put("type",it.toString())
            coverData.put("uid",AccountManager.instances.uid)
            TSLog.e(TAG,"toUserId == $toUserId   videoId = $videoId========it=====$it")
            toUserId?.let { it1 -> viewmodel.requestSendCover(it1,coverData.toString()) }
            if(it!=null && it == 0){
                mVideoCoverRemoteIv?.visibility = View.GONE
                mVideoCoverMeLayout?.visibility = View.GONE
                findViewById<VideoChatView?>(R.id.chat_view)?.visibility = View.VISIBLE
                mVideoCoverDelIv?.visibility = View.GONE
            }else{
                mVideoCoverMeLayout?.visibility = View.VISIBLE
                mVideoCoverMeIv?.visibility = View.VISIBLE
                mVideoCoverMeIv?.setImageResource(
                        when (it) {
                            1 -> R.mipmap.video_cover_img1
                            2 -> R.mipmap.video_cover_img2
                            3 -> R.mipmap.video_cover_img3
                            else -> R.mipmap.video_cover_img1
                        }
                )
            }
        }
        val data = LiveDataBus.get().with("message_video_cover",
            IMEvent::class.java)
        data.observe(this) {
            TSLog.e(TAG,"toUserId == $toUserId   videoId = $videoId   it  =  $it")
            // An empty message or "0" from the peer hides both covers.
            if(it.message.isNullOrEmpty() || it.message.toInt() == 0){
                mVideoCoverMeLayout?.visibility = View.GONE
                mVideoCoverRemoteIv?.visibility = View.GONE
            }else{
                // A non-zero cover is shown only when the sender is the peer or the sender matches
                // videoId.
                if(it.sendUid != toUserId && it.sendUid != videoId) {
                    return@observe
                }
                showToast(getString(R.string.video_cover_tip))
                mVideoCoverRemoteIv?.visibility = View.VISIBLE
                mVideoCoverRemoteIv?.setImageResource(
                        when (it.message) {
                            "1" -> R.mipmap.video_cover_img1
                            "2" -> R.mipmap.video_cover_img2
                            "3" -> R.mipmap.video_cover_img3
                            else -> R.mipmap.video_cover_img1
                        }
                )
            }
        }
        val data2 = LiveDataBus.get().with("message_receive_leave",
            IMEvent::class.java)
        data2.observe(this) {
            val authorId = it.message

            val videoId = it.videoId
            // The leave message takes the offline path only when it names this call's channel and
            // videoId, and neither is blank.
            if (action == authorId && this.videoId == videoId && !StringUtils.isSpace(action) && !StringUtils.isSpace(this.videoId)) {
                userOffline(mRemoteUid)
            }
        }
        // The small-window click brings this activity's task to the front. This observer stays
        // registered outside the lifecycle until onDestroy removes its key.
        LiveDataBus.get().with("click_small_windows").observeForever {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
            return@observeForever
        }
        val data3 = LiveDataBus.get().with("gift_charge_click")
        data3.observe(this) {
            // A charge click from the gift panel opens income for gender "2" and the charge screen
            // for anyone else.
            if(AccountManager.instances.gender == "2"){
                ARouter.getInstance()
                        .build("/earning/income")//跳转收益
                        .navigation()
            }else{
                val intent = Intent(this, VideoChargeDialog::class.java)
                startActivity(intent)
            }
        }
    }

    override fun onBackPressed() {}

    private fun loadData() {}

    override fun getLoadTarget(): Any = this

    override fun loadFail(i: Int) {}

    // 确定充值
    override fun genderCallabck() {
        // The charge screen opens with scenario "2" only when it is not already on top, so a
        // repeated confirm does not stack copies.
        if (getCurrentActivity() !is VideoChargeDialog){
            val intent = Intent(this, VideoChargeDialog::class.java)
            intent.putExtra("scenario", "2")
            startActivity(intent)
        }
    }

    //举报成功
    override fun onClick(v: View?) {
        // Shows the report-success toast on any click routed to this listener.
        ToastUtils.show(R.string.report_success)
    }


    /**
     * Sends the agree for this channel 3 s after the page opens; the first remote frame cancels
     * it.
     */
    private suspend fun toAgreeRequest(action:String){
        delay(3000)
        viewmodel.toRequestMatch(action,"1")
        SensorUtils.sensorsDataRtcEvent(
                "Agree Invite In MatchVideo 1",
                action,
                videoId,
                AccountManager.instances.uid,
                0,
                AccountManager.instances.gender,
                action
        )
    }

    /**
     * A second agree 7 s after the page opens, in case the first one had no effect. It is
     * cancelled the same way.
     */
    private suspend fun toAgreeAgainRequest(action:String){
        delay(7000)
        viewmodel.toRequestMatch(action,"1")
        SensorUtils.sensorsDataRtcEvent(
                "Agree Invite In MatchVideo 2",
                action,
                videoId,
                AccountManager.instances.uid,
                0,
                AccountManager.instances.gender,
                action
        )
    }


    /**
     * Ends the call with "-1" unless a successful charge cancels this job within 10 s.
     */
    internal suspend fun questTimeOut(){
        delay(10000)
        toSensorsDataRtcEvent("questTimeOut")
        endCallWithRequest("-1", "消费请求超时挂断")

    }

    private fun showFloatWindow() {
        // Without overlay permission the permission screen opens and the window is not shown.
        if (!FloatWindowHelper.checkPermission(this)) {
            FloatWindowHelper.applyPermission(this)
            return
        }
        if (isFloatWindowShowing()) {
            return
        }
        // Nothing can float before the remote renderer exists, so a toast is shown instead.
        if (remoteView == null) {
            ToastUtils.show(getString(R.string.video_not_connected_yet))
            return
        }
        // The task goes to the background, and the remote view moves from the page into the float
        // layout's container.
        moveTaskToBack(false)
        (remoteView?.parent as? ViewGroup)?.removeView(remoteView)
        floatWindowView = FloatWindowHelper.createFloatView(this, 50, 650)
        floatWindowView?.setType("video")
        container = floatView?.findViewById(R.id.fl_container)
        BaseApplication.sInstance.showSmallWindows = true
        (floatView?.parent as? ViewGroup)?.removeView(floatView)
        // floatView is removed from any earlier parent above before being added again, since a
        // view can have only one parent.
        floatWindowView!!.addView(floatView)
        container!!.addView(remoteView)

    }
    private fun dismissFloatWindow() {
        // Does nothing when no float window is showing, so both onDestroy and userOffline can call
        // it.
        if(!isFloatWindowShowing()){
            return
        }
        // The remote view is detached before the float view is destroyed, so onResume can put it
        // back into remoteContainer.
        if (container!!.childCount > 0) {
            container!!.removeView(remoteView)
        }
        BaseApplication.sInstance.showSmallWindows = false
        FloatWindowHelper.destroyFloatView(floatWindowView!!)
    }

    private fun isFloatWindowShowing(): Boolean {
        // The flag lives on the application object and is shared with onResume, onPause and the
        // float helpers.
        return BaseApplication.sInstance.showSmallWindows
    }

    private fun userOffline(uid: Int) {
        // The work runs on the UI thread because it touches views and is reached from RTC
        // callbacks. It closes any float window, resets mRemoteUid and ends the call as a peer
        // hang-up.
        this@MatchVideoFuActivity.runOnUiThread {
            if (isFloatWindowShowing()) {
                dismissFloatWindow()
            }
            mRemoteUid = -1
            onRemoteUserLeft(uid)
        }

        SensorUtils.sensorsDataVideoError(toUserId?:"",videoId,action,"sdk 回调用户离线：$uid","","1")
        if(type == "from"){//主动发起
            SensorUtils.sensorsDataVideoCall("","",false,"sdk 回调用户离线：$uid",videoId,toUserId?:"",action,"1")
        }else if(type == "to"){
            SensorUtils.sensorsDataReciveVideo(false,videoId,"sdk 回调用户离线：$uid",toUserId?:"",action,"1","1")
        }
        toSensorsDataRtcEvent("UserOffline: $uid")
    }

    private fun onCameraChangeRequested() {
        // A GL action runs on the preprocessor before the camera switch; it only logs the thread
        // id.
        preprocessor?.doGLAction {
            TSLog.i("ECRP", "test doGLAction thread id:${Thread.currentThread().id}")
        }
        mVideoManager?.switchCamera()
    }

    private var mCSVUtils: CSVUtils? = null

    /**
     * 初始化以及读写相关代码
     *
     * @param context
     */
    private fun initCsvUtil(context: Context) {
        mCSVUtils = CSVUtils(context)

        // 生成文件路径
        val dateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
        val date = Date(System.currentTimeMillis())
        // The folder name is the timestamp with dashes and underscores removed, giving 14 digits
        // in yyyyMMddHHmmss order. The file name adds a millisecond stamp.
        val folderName = dateFormat.format(date).replace("-".toRegex(), "").replace("_".toRegex(), "")
        val subdir = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date())
        val csvFilePath = Constant.filePath + folderName + File.separator + "excel-" + subdir + ".csv"
        TSLog.d("RTC_FU", "initLog: CSV file path:$csvFilePath")
        // The header line lists the renderer version, the device, and the encode and capture
        // constants as comma-separated fields.
        val strings = StringBuilder().append("version：").append(FURenderer.getInstance().version).append(",")
                .append("机型：").append(Build.MANUFACTURER).append(Build.MODEL).append(",")
                .append("处理方式：双输入纹理输出").append(",")
                .append("编码方式：硬件编码").append(",")
                .append("编码分辨率：").append(ENCODE_FRAME_WIDTH).append("x").append(ENCODE_FRAME_HEIGHT).append(",")
                .append("编码帧率：").append(ENCODE_FRAME_FPS).append(",")
                .append("编码码率：").append(ENCODE_FRAME_BITRATE).append(",")
                .append("预览分辨率：").append(CAPTURE_WIDTH).append("x").append(CAPTURE_HEIGHT).append(",")
                .append("预览帧率：").append(CAPTURE_FRAME_RATE).append(",")
        mCSVUtils?.initHeader(csvFilePath, strings)
        mCSVUtils?.setRtcEngineEventHandler(RtcEngineManager.getRtcEventHandler())
    }


    private fun sensorVideoCover(type: Int) {
        val obj = JSONObject()
        obj.put("coverpic_to_uid",toUserId)
        // Cover duration in seconds, counted from the millisecond time stored under "cover_time".
        obj.put("coverpic_duration",(System.currentTimeMillis() - SaveSystemUtil.getLongForKey("cover_time"))/1000)
        obj.put("coverpic_close_reas",if(type == 1) "手动点击按钮关闭" else "电话挂断")
        SensorsDataAPI.sharedInstance().track("videocall_coverpic", obj)
    }



    override fun onAccuracyChanged(p0: Sensor?, p1: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Only accelerometer readings change the FaceUnity orientation.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            // A reading under 3 on both axes leaves the orientation unchanged. Otherwise the
            // stronger axis decides: x picks 0 or 180 by sign, and y picks 90 or 270. Example: x
            // 9.5 and y 0.5 gives 0.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    mFURenderer.setDeviceOrientation(if (x > 0) 0 else 180)
                } else {
                    mFURenderer.setDeviceOrientation(if (y > 0) 90 else 270)
                }
            }
        }
    }

    /**
     * REQUESTVIDEO is the permission request code. The capture values configure the camera, and
     * the capture and encode values go into the CSV header.
     */
    companion object {
        private const val TAG = "MatchVideoFuActivity"
        private const val REQUESTVIDEO = 1002
        private const val CAPTURE_WIDTH = 1280
        private const val CAPTURE_HEIGHT = 720
        private const val CAPTURE_FRAME_RATE = 24
        private const val ENCODE_FRAME_WIDTH = 960
        private const val ENCODE_FRAME_HEIGHT = 540
        private const val ENCODE_FRAME_FPS = 30
        private const val ENCODE_FRAME_BITRATE = 1000
    }
}
