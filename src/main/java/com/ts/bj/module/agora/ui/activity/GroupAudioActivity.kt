/*
 * Runs one side of a group voice call: it joins an RTC channel named by the "channelName" extra,
 * shows the participants in a four-column grid, and ends the call on hangup, timeout, engine
 * error, lost connection or when only the local user remains. The activity registers itself as the
 * engine's event handler, and those callbacks drive its state. Join success swaps the waiting
 * layout for the call layout, starts both chronometers and arms a 35-second timeout that only a
 * remote join cancels. Remote RTC uids are mapped to group members through groupMap, and every
 * exit ends in finish(), which leaves the channel and clears the floating window.
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.kingja.loadsir.callback.Callback
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.AccountInfo
import com.ts.bj.libcommon.bean.GroupUserInfo
import com.ts.bj.libcommon.bean.agora.RefuseTokenBean
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.ActionThrottle
import com.ts.bj.libcommon.utils.Base64
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.MyChronometer
import com.ts.bj.libcommon.view.floatwindow.AVCallFloatView
import com.ts.bj.libcommon.view.floatwindow.FloatWindowHelper
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.manager.RtcEngineEventHandler
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.ui.adapter.GroupAudioAdapter
import com.ts.bj.module.agora.viewmodel.MatchVideoViewModel
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.VideoEncoderConfiguration
import io.rong.imkit.RongIM
import io.rong.imkit.feature.mention.RongMentionManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 群聊音频页面
 */
@Route(path = "/group/audio")
class GroupAudioActivity : BaseActivity<MatchVideoViewModel>(), EasyPermissions.PermissionCallbacks, RtcEngineEventHandler {

    companion object {
        private const val TAG = "GroupAudioActivityAddShengWang"
        private const val REQUESTVIDEO = 1002
    }

    /**
     * Channel name from the intent. It is also the IM group id for the call-ended message and the
     * payload of every "group_leave_room" event. endCallWithRequest dereferences it with !!, so it
     * must be set before any hangup path runs.
     */
    private var action: String? = null
    private var token: String? = null
    private var videoId: String? = null
    private var userAvatar: String? = ""
    private var userName: String? = ""
    /**
     * Call length in seconds, set in endCallWithRequest to the larger of the two chronometer
     * readings.
     */
    private var durationTime = 0L   // 接听时长
    private var myChronometer: MyChronometer? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Set to true once the engine reports a successful join.
     */
    private var mJoinSuc: Boolean = false
    private var handlerAdded: Boolean = false
    private var joinStarted: Boolean = false
    private var floatWindowView: AVCallFloatView? = null
    private var btnFloat: View? = null
    /**
     * Float-window content inflated once in initView and attached to each new float view. It holds
     * smallChronometer, so the call time keeps counting while the page is minimised.
     */
    private var floatView: View? = null
    private var smallChronometer: MyChronometer? = null
    /**
     * Local mute state toggled by the mute button. It starts false to match the unmute that
     * joinChannel performs before joining.
     */
    private var isMute: Boolean = false
    private var toUserId: String? = ""
    private var mute: AppCompatImageView? = null
    private var adapter: GroupAudioAdapter? = null
    /**
     * Timeout coroutine started on join success and cancelled by any onUserJoined.
     */
    private var timeOutJob: Job? = null
    /**
     * A tap rejected by allow() only shows a too-frequent toast: mute uses a 2000 ms window and
     * the float button uses 4000 ms.
     */
    private val muteGuard = ActionThrottle()
    private val floatWindowGuard = ActionThrottle()
    /**
     * 群聊信息存储
     * */
    private val groupMap = mutableMapOf<Int, GroupUserInfo>()

    override fun initViewModel(): MatchVideoViewModel {
        return ViewModelProvider(this).get(MatchVideoViewModel::class.java)
    }

    override fun initView() {
        translucentStatusBar()
        initRecycle()
        mute = findViewById(R.id.btn_mute_group)
        // The engine is told the opposite of isMute before the field flips, which keeps the engine
        // flag and the icon in step. For example, false becomes a muted stream and the mute icon.
        mute?.setOnClickListener {
            if (!muteGuard.allow(2000L)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            RtcEngineManager.getRtcEngine()?.muteLocalAudioStream(!isMute)
            isMute = !isMute
            if (isMute) {
                ToastUtils.show(getString(R.string.mute_close))
                mute?.setImageResource(R.mipmap.message_videochat_mute)
            } else {
                ToastUtils.show(getString(R.string.mute_open))
                mute?.setImageResource(R.mipmap.message_videochat_unmute)
            }
        }
        // Paired with setCurrentMatch(false) in finish().
        setCurrentMatch(true)
        requestPersion()
        // A manual hangup uses type "1". endCallWithRequest records the call-ended message before
        // finishing.
        findViewById<View>(R.id.btn_call_group).setOnClickListener {
            /**
             * 神策埋点-手动点击挂断按钮-音频通讯
             * */
            SensorUtils.sensorsHangUpVideo(toUserId ?: "",videoId,action,"手动点击挂断按钮")
            endCallWithRequest("1", "手动挂断")
        }
        btnFloat = findViewById(R.id.view_group_audio)
        // Inflated without a parent because it is attached to the float view later, in
        // showFloatWindow.
        floatView = LayoutInflater.from(this).inflate(R.layout.layout_float_audio, null)
        smallChronometer = floatView!!.findViewById(R.id.audio_chronometer)
        myChronometer = findViewById(R.id.chronometer_group)
        // Minimising posts "group_leave_room" with the channel name and then tries to show the
        // float window.
        btnFloat?.setOnClickListener {
            if (!floatWindowGuard.allow(4000L)) {
                ToastUtils.show(getString(R.string.operate_too_frequent))
                return@setOnClickListener
            }
            val event = IMEvent()
            event.message = action ?: ""
            LiveDataBus.get().with("group_leave_room").postValue(event)
            showFloatWindow()
        }
    }

    private fun initRecycle() {
        recyclerView = findViewById(R.id.group_list)
        adapter = GroupAudioAdapter()
        // The first tile is always the local account, so the list size is remote members plus one.
        // onUserOffline relies on this count.
        recyclerView?.layoutManager = GridLayoutManager(this, 4)
        recyclerView?.adapter = adapter
        val listData: MutableList<GroupUserInfo> = ArrayList()

        listData.add(
            GroupUserInfo(
                AccountManager.getInstances().uid,
                AccountManager.getInstances().nickname,
                AccountManager.getInstances().avatar
            )
        )
        adapter?.setNewInstance(listData)
    }

    override fun layoutId(): Int = R.layout.activity_group_audio

    /**
     * With no intent the page finishes at once. With a null channel name the page stays open but
     * never joins.
     */
    override fun initData() {
        intent?.let {
            action = it.getStringExtra("channelName")
            token = it.getStringExtra("AgoraToken")
            videoId = it.getStringExtra("id")
            userAvatar = it.getStringExtra("userbg")
            userName = it.getStringExtra("username")
            toUserId = it.getStringExtra("touid")
            /**
             * 神策埋点-打开音频通讯页面
             * */
            SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"打开音频通话页面","","2")
            initUI()
            joinIfReady()
            /**
             * 神策埋点-打开音频通讯页面声网版本号
             * */
            val agoraSdkVersion = RtcEngine.getSdkVersion()
            TSLog.e("RTC_FU", "onCreate: agora sdk version $agoraSdkVersion")
        } ?: kotlin.run {
            /**
             * 神策埋点-打开音频通讯页面，没有房间信息
             * */
            SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"打开音频通话页面，没有房间信息","","2")
            finish()
        }
    }

    /**
     * Engine callbacks may arrive off the main thread, so the view work is posted with
     * runOnUiThread. The visibility check on the wait layout makes the layout swap, timer start
     * and timeout run only while that layout is still showing.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        TSLog.i(TAG, "=====onJoinChannelSuccess=====channel==" + channel + "==uid==" + uid + "====elapsed===" + elapsed)
        /**
         * 神策埋点-调用sdk join 语音房间成功
         * */
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,channel,"调用sdk join 语音房间成功","","2")
        toSensorsDataRtcEvent("JoinChannelSuccess: uid=" + uid + "    channel=" + channel)
        mJoinSuc = true
        runOnUiThread {
            val conWait = findViewById<ConstraintLayout>(R.id.con_group_wait)
            if (conWait != null && conWait.visibility == View.VISIBLE) {
                findViewById<ConstraintLayout>(R.id.con_group_video)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.con_group_wait)?.visibility = View.GONE
                // Both chronometers get the same base so their readings agree. endCallWithRequest
                // still takes the larger one.
                myChronometer?.base = SystemClock.elapsedRealtime()
                myChronometer?.start()

                smallChronometer?.base = SystemClock.elapsedRealtime()
                smallChronometer?.start()
                // Because the job runs in lifecycleScope, it is cancelled automatically when the
                // activity is destroyed.
                timeOutJob = lifecycleScope.launch {
                    joinTimeOut()
                }
            }
        }
    }


    /**
     * Any remote join cancels the timeout. A tile is added only when groupMap already knows the
     * uid and the adapter does not hold that entry yet; otherwise the member can appear later
     * through onUserInfoUpdated.
     */
    override fun onUserJoined(uid: Int, elapsed: Int) {
        toSensorsDataRtcEvent("UserJoined：$uid")
        TSLog.i(TAG, "=====onUserJoined=====uid==" + uid + "==elapsed==" + elapsed)
        val groupUserInfo = groupMap[uid]
        runOnUiThread {
            timeOutJob?.cancel()
            groupUserInfo?.let {
                if (!adapter!!.data.contains(it)) {
                    val listData: MutableList<GroupUserInfo> = ArrayList()
                    listData.add(it)
                    adapter?.addData(listData)
                }
            }
        }
    }

    /**
     * Removes the leaving member's tile. When fewer than two entries remain, the call ends with
     * type "2": for example, [self, A] loses A and drops to size 1. The leave event and the
     * logging happen in every case.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
        runOnUiThread {
            val groupUserInfo = groupMap[uid]
            TSLog.i(TAG, "=====onUserOffline=====uid==" + uid + "==reason==" + reason + "====groupUserInfo====" + groupUserInfo)
            groupUserInfo?.let { adapter?.remove(it) }
            if (adapter?.data?.size!! < 2) {
                onRemoteUserLeft(uid)
            }
        }
        val event = IMEvent()
        event.message = action ?: ""
        LiveDataBus.get().with("group_leave_room").postValue(event)
        /**
         * 神策埋点-sdk 语音回调用户离线
         * */
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"sdk 语音回调用户离线："+uid,"","2")
        toSensorsDataRtcEvent("UserOffline: $uid")
    }

    /**
     * The refreshed token arrives through the refuseToken observer, which passes it to renewToken.
     */
    override fun onTokenPrivilegeWillExpire(token: String?) {
        /**
         * 神策埋点-sdk 语音回调token即将过期
         * */
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"sdk 语音回调token即将过期","","2")
        viewmodel.refreshToken()
        toSensorsDataRtcEvent("TokenPrivilegeWillExpire")
    }

    override fun onError(err: Int) {
        TSLog.i(TAG, "=====onError=====err==" + err)
        /**
         * 神策埋点-sdk 语音回调Error
         * */
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"sdk 语音回调Error："+err,"","2")
        // Code 109 is handled like the expiry callback, by refreshing the token. Any other error
        // ends the call with type "-1".
        if (err == 109) {
            viewmodel.refreshToken()
        } else {
            runOnUiThread { endCallWithRequest("-1", "视频初始化失败：code=$err") }
        }
        toSensorsDataRtcEvent("Error code = $err")
    }

    /**
     * Resolves a remote uid to a group member using the user account the peer joined with. The
     * local side joins with its account uid, as joinChannelWithUserAccount shows. A match is
     * stored in groupMap and appended to the grid. Otherwise getUserGroupCustom is asked: its
     * answer appends the tile through the userInfo observer and fills groupMap through the
     * userGroupInfo observer.
     */
    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo?) {
        runOnUiThread {
            userInfo?.let {
                if (!StringUtils.isSpace(userInfo.userAccount)) {
                    TSLog.e(TAG, "=====userAccount====" + userInfo.userAccount)
                    var groupUserInfo: GroupUserInfo? = null
                    RongMentionManager.getInstance().groupMembersProvider?.run {
                        // groupUserInfo is read right after this call, so a match counts only if
                        // the callback ran before getGroupMembers returned. The provider installed
                        // by setGroupUserInfo answers inside the call.
                        getGroupMembers(action) { userList: List<io.rong.imlib.model.UserInfo> ->
                            for (user in userList) {
                                if (user.userId == userInfo.userAccount) {
                                    groupUserInfo =
                                        GroupUserInfo(user.userId, user.name, user.portraitUri.toString())
                                    TSLog.e(
                                        TAG,
                                        "=====portraitUri====" + user.portraitUri
                                    )
                                }
                            }
                        }
                    }
                    TSLog.e(TAG, "=====onUserInfoUpdated====" + groupUserInfo)
                    val info = groupUserInfo
                    if (info != null) {
                        groupMap[uid] = info
                        val listData: MutableList<GroupUserInfo> = ArrayList()
                        listData.add(info)
                        adapter?.addData(listData)
                    } else {
                        viewmodel.getUserGroupCustom(userInfo.userAccount, uid)
                    }
                }
            }
        }


    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
    }

    /**
     * Losing the connection ends the call with type "-1".
     */
    override fun onConnectionLost() {
        runOnUiThread { endCallWithRequest("-1", "无反应突出房间") }
    }

    private fun initUI() {
        if (!StringUtils.isSpace(userAvatar)) {
            userAvatar!!.let {
                // Size strings come from screen width W and W/3*4, with the division done first.
                // W=1080 gives "1080x1440/" and "/thumb_1080_1440/". W=1000 gives 333*4=1332.
                val headBg = StringUtils.getSpliteUrl(
                    it, "${getScreeWidth()}" +
                            "x" + getScreeWidth() / 3 * 4 + "/", "/thumb_${getScreeWidth()}_" + getScreeWidth() / 3 * 4 + "/"
                )
                GlideEngine.createGlideEngine().loadImage(this, headBg, findViewById<AppCompatImageView>(R.id.avatar_group_audio))
            }
        }
    }

    private suspend fun joinTimeOut() {
        // Reached only if no remote user joins within 35 s of join success; the call then ends
        // with type "-1".
        delay(35 * 1000)
        endCallWithRequest("-1", "超时挂断")
    }

    override fun initDataObserver() {
        viewmodel.refuseToken.observe(this, { bean: RefuseTokenBean ->
            token = bean.agora_token
            RtcEngineManager.getRtcEngine()?.renewToken(token)
        })
        // observeForever is not tied to this lifecycle, so finish removes the key. A tap on the
        // small window brings this task back to the front.
        LiveDataBus.get().with("click_small_windows_group").observeForever {
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
        }
        // A remote hangup command closes the page only when its message equals this channel name
        // and its non-blank videoId equals this call's id.
        SingleEventLiveDataBus.get()
            .with("message_hangup_cmd", IMEvent::class.java).observe(this,{ event ->
                val message = event.message.toString()
                val id = event.videoId
                if (!StringUtils.isSpace(message) && action == message) {
                    if (!StringUtils.isSpace(id) && id == videoId) {
                        val msg = getString(R.string.agora_handup)
                        showToast(msg)
                        supportFinishAfterTransition()
                    }
                }
            })
        // Builds a tile for every returned user and appends them all. When the list is non-empty,
        // those users also become the group-member provider, so later onUserInfoUpdated lookups
        // can find them.
        viewmodel.userInfo.observe(this,{ result ->
            val listData: MutableList<GroupUserInfo> = ArrayList()
            result.users.forEach {
                listData.add(
                    GroupUserInfo(
                        it.uid,
                        it.nickname, it.avatar
                    )
                )
            }
            result?.let {
                if (it.users != null && it.users.isNotEmpty()) {
                    setGroupUserInfo(it.users)
                }
            }
            adapter?.addData(listData)
        })
        // Only merges the uid-to-member map; the same answer's tile comes through userInfo.
        viewmodel.userGroupInfo.observe(this,{
            groupMap.putAll(it)
        })
    }

    private fun setGroupUserInfo(list: List<AccountInfo>?) {
        // The provider ignores the requested group id and always answers with this fixed list,
        // parsing each avatar string into a Uri.
        RongMentionManager.IGroupMembersProvider { _, iGroupMemberCallback ->
            val data: MutableList<io.rong.imlib.model.UserInfo> = ArrayList()
            list?.forEach {
                data.add(
                    io.rong.imlib.model.UserInfo(
                        it.uid,
                        it.nickname,
                        Uri.parse(it.avatar)
                    )
                )
            }
            iGroupMemberCallback?.onGetGroupMembersResult(data)
        }.apply {
            // Registered on RongIM as the group-member provider.
            RongIM.getInstance().setGroupMembersProvider(this)
        }
    }

    /**
     * The back button does nothing, so the page is left only by hanging up, by the float button or
     * by a finishing callback.
     */
    override fun onBackPressed() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is not handled here, and the resulting back press reaches the empty
        // onBackPressed.
        if (KeyEvent.KEYCODE_BACK == event.keyCode) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * The engine handler is registered here when all permissions are already held. Otherwise it is
     * registered after the grant, through onPermissionsGranted or through this method being
     * re-invoked by the annotation.
     */
    @AfterPermissionGranted(REQUESTVIDEO)
    private fun requestPersion() {
        /**
         * Android 13 权限适配新增 READ_MEDIA_IMAGES（图片），READ_MEDIA_VIDEO（视频），READ_MEDIA_AUDIO（音频）
         */
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and above request the media read permissions in place of
            // WRITE_EXTERNAL_STORAGE.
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
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        if (EasyPermissions.hasPermissions(this, *perms)) {
            initalizeEngine()
        } else {
            EasyPermissions.requestPermissions(this, "需要获取读写内存卡权限", REQUESTVIDEO, *perms)
        }
    }

    private fun showFloatWindow() {
        // Without overlay permission it only asks for it and the page stays in front. If the
        // app-wide float flag is already set, nothing happens. Otherwise the task moves back, a
        // "group" float view is created at 50,650, the flag is set and floatView is attached.
        if (FloatWindowHelper.checkPermission(this)) {
            if (isFloatWindowShowing()) {
                return
            }
            moveTaskToBack(false)

            floatWindowView = FloatWindowHelper.createFloatView(this, 50, 650)?.apply {
                type = "group"
            }
            BaseApplication.sInstance.showSmallWindows = true
            floatWindowView!!.run {
                addView(floatView)
            }
        } else {
            FloatWindowHelper.applyPermission(this)
        }
    }

    /**
     * Any denial leaves the channel and closes the page.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        ToastUtils.show("缺少必要权限")
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"缺少必要条件退出语音页面","","2")
        leaveChannel()
        finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        initalizeEngine()
    }

    private fun initalizeEngine() {
        /**
         * 添加声网sdk回调
         * */
        RtcEngineManager.addRtcHandler(this)
        handlerAdded = true
        joinIfReady()
    }

    private fun joinIfReady() {
        val name = action ?: return
        if (!handlerAdded || joinStarted) return
        joinStarted = true
        joinChannel(name)
    }

    /**
     * Sets the engine to the live-broadcasting profile, turns video off, and turns local audio on
     * and unmutes it. The join happens only with a non-empty token, as broadcaster, using the
     * account uid as user account; with an empty token it returns without joining.
     */
    private fun joinChannel(channelName: String) {
        /**
         * 神策埋点-准备调用sdk join房间
         * */
        SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,action,"准备调用sdk join房间","","2")
        // Sets the video encoder configuration
        val configuration = VideoEncoderConfiguration(
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        )
        RtcEngineManager.getRtcEngine()?.setVideoEncoderConfiguration(configuration)
        RtcEngineManager.getRtcEngine()?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        // Disable video because this is a audio call and video is not needed
        RtcEngineManager.getRtcEngine()?.disableVideo()
        // Enable the audio
        RtcEngineManager.getRtcEngine()?.enableLocalAudio(true)
        // 取消本地音频静音
        RtcEngineManager.getRtcEngine()?.muteLocalAudioStream(false)
        if (!TextUtils.isEmpty(token)) {
            RtcEngineManager.getRtcEngine()?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            /**
             * 神策埋点-调用sdk join房间
             * */
            SensorUtils.sensorsDataVideoError(toUserId ?: "",videoId,channelName,"调用sdk join房间: uid="+AccountManager.getInstances().accountInfo?.uid +"   RtcEngine="+(RtcEngineManager.getRtcEngine()!=null),"","2")
            val info = GroupUserInfo(
                AccountManager.getInstances().accountInfo?.uid,
                AccountManager.getInstances().accountInfo?.nickname,
                AccountManager.getInstances().accountInfo?.avatar
            )
            // The serialized local member is used only in the log line below.
            var tmp = GsonUtils.toJson(info)

            TSLog.e(TAG, "joinChannel======channelName==$channelName=======${Base64.encode(tmp.toByteArray())}")
            val result = RtcEngineManager.getRtcEngine()
                ?.joinChannelWithUserAccount(token, channelName, AccountManager.getInstances().accountInfo?.uid)
            TSLog.e(TAG, "joinChannel======join====$result")
            // A null result means no engine instance; a non-zero result is a failed join. Either
            // case toasts and finishes.
            if (result == null || result != 0) {
                ToastUtils.show(getString(R.string.join_fail_tip))
                finish()
            }
        }
    }

    private fun onRemoteUserLeft(uid: Int) {
        endCallWithRequest("2", "对方掉线挂断: $uid")
    }

    override fun getLoadTarget(): Any {
        return this;
    }

    override fun loadFail(i: Int) {

    }


    private fun leaveChannel() {
        // Yields null when there is no engine instance, and the result is only logged.
        val leave = RtcEngineManager.getRtcEngine()?.leaveChannel()
        TSLog.i(TAG, "leaveChannel=====leave===$leave")
    }

    override fun getReloadListener(): Callback.OnReloadListener =
        Callback.OnReloadListener { loadData() }


    private fun loadData() {

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 挂断功能
     */
    private fun endCallWithRequest(hangupType: String, endCallReason: String) {
        // hangupType is "1" for manual, "2" when the last remote member left, and "-1" for
        // timeout, error or lost connection. Every type records the same call-ended message, then
        // calls endCall.
        myChronometer?.stop()
        smallChronometer?.stop()
        // Both chronometers come from initView, hence the !!. With readings of 65 s and 63 s,
        // durationTime becomes 65.
        val myChronometerSeconds = myChronometer!!.costSeconds
        val smallChronometerSeconds = smallChronometer!!.costSeconds
        /**
         * 取长时间
         * */
        durationTime = if (myChronometerSeconds > smallChronometerSeconds) {
            myChronometerSeconds
        } else {
            smallChronometerSeconds
        }
        if ("-1" == hangupType) {
            // Requires a non-null channel name, which serves as the group conversation id.
            sendVideoMsg(
                "callended", DateUtils.dateMS(durationTime),
                action!!
            )
        } else {
            sendVideoMsg(
                "callended", DateUtils.dateMS(
                    durationTime
                ), action!!
            )
        }
        endCall(endCallReason)
    }

    /**
     * 结束通话
     */
    private fun endCall(endReason: String) {
        /**
         * 神策埋点-视频聊天封面关闭统计
         * */
        sensorVideoCover(2)
        // Records the cover statistic with the hangup reason, logs the end reason and duration,
        // leaves the channel, removes any float window and finishes.
        toSensorsDataRtcEvent("EndCall: $endReason $durationTime")
        leaveChannel()
        val msg = IMEvent()
        msg.message = ""
        toSensorsDataRtcEvent("CallFinish: $durationTime")
        if (isFloatWindowShowing()) {
            dismissFloatWindow()
        }
        finish()
    }


    /**
     * Teardown lives here so every path that calls finish() performs it, including permission
     * denial and a failed join.
     */
    override fun finish() {
        super.finish()
        // Drops the forever-observed key registered in initDataObserver.
        LiveDataBus.get().removeItemWithKey("click_small_windows_group")

        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val event = IMEvent()
        event.message = action ?: ""
        LiveDataBus.get().with("group_leave_room").postValue(event)
        // Removing the handler stops engine callbacks from reaching this finishing page.
        RtcEngineManager.removeRtcHandler(this)
        leaveChannel()
        setCurrentMatch(false)
        dismissFloatWindow()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the page removes the float window; the small chronometer keeps running.
        if (isFloatWindowShowing()) {
            dismissFloatWindow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isFinishing) {
            LiveDataBus.get().removeItemWithKey("click_small_windows_group")
            RtcEngineManager.removeRtcHandler(this)
            leaveChannel()
        }
    }

    /**
     * 神策埋点
     * */
    private fun toSensorsDataRtcEvent(action: String) {
        // The parameter named action shadows the field, so the event text is sent, not the channel
        // name.
        SensorUtils.sensorsDataRtcEvent(action, toUserId,videoId, AccountManager.getInstances().uid, 1, "1")
    }

    /**
     * 视频聊天封面关闭统计
     * */
    private fun sensorVideoCover(type: Int) {
        val obj = JSONObject()
        obj.put("coverpic_to_uid",toUserId)
        // Seconds since the stored "cover_time": a value saved 12,500 ms earlier gives 12. Type 1
        // selects the manual-close reason and any other value selects the hangup reason.
        obj.put("coverpic_duration",(System.currentTimeMillis() - SaveSystemUtil.getLongForKey("cover_time")) / 1000)
        obj.put("coverpic_close_reas", if(type==1)"手动点击按钮关闭" else "电话挂断")
        SensorsDataAPI.sharedInstance().track("videocall_coverpic", obj)
    }
    /**
     * 关闭浮窗
     */
    private fun dismissFloatWindow() {
        // Does nothing unless the app-wide flag is set. removeAllViews detaches floatView so a
        // later float view can attach it again.
        if (!isFloatWindowShowing()) {
            return
        }
        floatWindowView!!.let {
            FloatWindowHelper.destroyFloatView(it)
            BaseApplication.sInstance.showSmallWindows = false
            it.removeAllViews()
        }
        floatWindowView = null
    }
    /**
     * 浮窗是否显示
     *
     */
    private fun isFloatWindowShowing(): Boolean {
        // Reads an app-wide flag, so it reports any float window that set it, not only this
        // page's.
        return BaseApplication.sInstance.showSmallWindows
    }

    private fun sendVideoMsg(type: String, content: String, targetId: String) {
        // Inserts the message into the group conversation targetId with status SENT. The content
        // is, for example, "callended" plus the formatted duration.
        val message = VideoCallMessage.obtain(type, content)
        RongIM.getInstance().insertOutgoingMessage(
            Conversation.ConversationType.GROUP, targetId,
            Message.SentStatus.SENT,
            message as MessageContent?, null
        )
    }
}
