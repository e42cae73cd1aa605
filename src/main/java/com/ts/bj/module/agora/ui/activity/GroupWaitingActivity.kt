/*
 * Runs the ringing screen of a group video call for either the caller ("from") or the invitee
 * ("to"). initData starts a looping ringtone and a 35-second timeout coroutine, switches the
 * invitee to accept and decline buttons, and fetches the RTC engine ahead of time. Accepting goes
 * through EasyPermissions, whose callbacks lead either to startMatchVideo, which hands the route
 * arguments to GroupAudioActivity, or to a settings dialog. Every exit, whether a button, the
 * timeout or the dialog, ends in finish, which stops the player and clears the shared match state.
 * Each step also logs an analytics event.
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.media.MediaPlayer
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.viewmodel.MatchWaitViewModel
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.activity_group_wait.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

/**
 *  等待动画
 */
@Route(path = "/group/wait/audio")
class GroupWaitingActivity : BaseActivity<MatchWaitViewModel>(), EasyPermissions.PermissionCallbacks {
    /**
     * Injected by the router and read only in checkFail's analytics call.
     */
    @JvmField
    @Autowired(desc = "速配的uid", name = "uid")
    var matchUid = ""

    /**
     * 发起:from  接受:to
     */
    @JvmField
    @Autowired(desc = "来电方类型", name = "type")
    var type = ""

    /**
     * token
     */
    @JvmField
    @Autowired(desc = "token", name = "AgoraToken")
    var agoraToken = ""

    /**
     * 后台提供的名单id
     */
    @JvmField
    @Autowired(desc = "后台提供的名单id", name = "id")
    var videoId = ""

    /**
     * For an invitee this value doubles as the other party's id, since initData copies it into
     * userId.
     */
    @JvmField
    @Autowired(desc = "频道号", name = "channelName")
    var channelName = ""

    /**
     * Passed on to the call screen as the "username" extra.
     */
    @JvmField
    @Autowired(desc = "", name = "groupName")
    var groupName: String = ""

    /**
     * Loaded as the page background and passed on as the "userbg" extra.
     */
    @JvmField
    @Autowired(desc = "", name = "groupAvatar")
    var groupAvatar: String = ""

    /**
     * 等待声音
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * 个人信息
     */
    private var accountCenter: UserCenterBean? = null

    /**
     * 超时任务
     */
    private var timeOutJob: Job? = null

    /**
     * 对方的id
     */
    private var userId = ""

    /**
     * 视频权限
     */
    val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_AUDIO
    ) else arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Request-failure handler: it shows the server message, logs the failure with role code "2"
     * and closes the page.
     */
    private val checkFail = { fail: RequestFail ->
        ToastUtils.show(fail.errorMsg)
        //神策
        SensorUtils.sensorsDataVideoError(
            matchUid,videoId,channelName,"发起视频通话邀请接口调用失败：$fail","","2"
        )
        //退出页面
        supportFinishAfterTransition()
    }

    override fun initViewModel(): MatchWaitViewModel {
        // create is called straight on NewInstanceFactory, so the view model is built new each
        // time and is not kept in a ViewModelStore.
        return ViewModelProvider.NewInstanceFactory().create(MatchWaitViewModel::class.java)
    }

    override fun initView() {
        translucentStatusBar()
        //拒绝
        iv_from_refuse_call_group.setOnClickListener {
            // A caller hang-up only logs and closes; unlike the invitee's refusal, it inserts no
            // call message.
            refuseVideo()
            supportFinishAfterTransition()
        }
        //开始
        iv_to_start_call_group.setOnClickListener {
            // Accepting needs every permission in perms. On API 33 and later that means the
            // media-read permissions; before that it means external storage write.
            if (EasyPermissions.hasPermissions(this, *perms)) {
                startVideoClick()
            } else {
                //授权权限
                EasyPermissions.requestPermissions(this, "need permissions", REQUESTVIDEO, *perms)
            }
        }
        //拒绝
        iv_to_refuse_call_group.setOnClickListener {
            refuseCallVideo()
            supportFinishAfterTransition()
        }
    }

    override fun layoutId(): Int = R.layout.activity_group_wait

    override fun initData() {
        //启动声音
        mediaPlayer = MediaPlayer.create(this, R.raw.audio_video)
        mediaPlayer?.isLooping = true
        mediaPlayer?.start()
        //等待35s超时判断,发起方超时时告诉后台
        timeOutJob = lifecycleScope.launch {
            delay(35 * 1000L)
            if (type == "from") {
                //发起方超时
                SensorUtils.sensorsDataVideoError(
                    userId,videoId,channelName,"发起方等待超时","","2"
                )
                // The caller tells the peer "noanswer" over IM and reports the timeout to the
                // backend with the app's current video scenario.
                IMHelper.getInstance()
                    .sendVideoCallMessage(userId, "noanswer", "")
                viewmodel.timeOutVideo(userId, BaseApplication.sInstance.videoScenario)
                ToastUtils.show(getString(R.string.non_people))
            } else {
                //被邀请方超时
                SensorUtils.sensorsDataVideoError(
                    userId,videoId,channelName,"被邀请方等待超时","","2"
                )
                SensorUtils.sensorsDataReciveVideo(false,videoId,"超时未接通",userId,channelName,"2","2")
            }
            supportFinishAfterTransition()
        }
        //个人信息
        accountCenter = Gson().fromJson(SaveSystemUtil.getAccountCenter(), UserCenterBean::class.java)
        // Marks a match as in progress; finish undoes this with setCurrentMatch(false).
        setCurrentMatch(true)

        // The invitee layout swaps the caller's single hang-up button for accept and decline.
        if (type == "to") {
            SensorUtils.sensorsDataVideoError(
                channelName,videoId,channelName,"被邀请方打开视频通话等待页面","","2"
            )
            // Only invitees get a peer id here; the timeout, refusal and hand-off all use userId
            // as it stands.
            userId = channelName
            iv_from_refuse_call_group.visibility = View.GONE
            iv_to_refuse_call_group.visibility = View.VISIBLE
            iv_to_start_call_group.visibility = View.VISIBLE
            tv_call_name_group.visibility = View.VISIBLE
            //接收方
            tv_call_name_group.setText(R.string.connect_audio)
        }

        SensorUtils.sensorsDataVideoError(
            userId,videoId,channelName,"声网SDK初始化","","2"
        )
        //初始化声网引擎
        RtcEngineManager.getRtcEngine()
    }

    //点击视频按钮
    private fun startVideoClick(){
        // Reached either from the accept tap when permissions are already held, or from
        // onPermissionsGranted after a request.
        SensorUtils.sensorsDataVideoError(
            userId,videoId,channelName,"被邀请方点击同意视频邀请按钮","","2"
        )
        //页面loading加载
        showWaitLayout()
        //进入频道
        startMatchVideo()
    }

    /**
     * 挂断
     */
    fun refuseVideo() {
        SensorUtils.sensorsDataVideoError(
            userId,videoId,channelName,"发起方点击挂断视频邀请按钮","","2"
        )
        //发送语音方点击
        finish()
    }

    /**
     * 拒绝
     */
    fun refuseCallVideo() {
        SensorUtils.sensorsDataVideoError(
            userId,videoId,channelName,"被邀请方点击拒绝按钮","","2"
        )
        // isSend is true, so the "declined" record goes into the local group conversation as an
        // outgoing, already-sent message under the peer's id.
        sendVideoMsg("declined", "", userId, true)
        //神策
        val sensorJson = JSONObject()
        sensorJson.put("is_succ", false)
        sensorJson.put("fall_resason", "超时未接通")
        SensorsDataAPI.sharedInstance().track("我方拒绝", sensorJson)
        //接收时反馈数据
        SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方点击拒绝按钮",userId,channelName,"2","2")
        SensorUtils.sensorsDataVideoError(
            userId,videoId,channelName,"被邀请方调用拒绝通话接口","","2"
        )
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning before super.onKeyDown keeps the back key from closing the page, so it ends
        // only through a button, the permission dialog or the timeout.
        if (KeyEvent.KEYCODE_BACK == event!!.keyCode) { // 屏蔽返回键
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Loads the group avatar into the full-screen background view.
     */
    override fun initDataObserver() {
        //设置背景
        GlideEngine.createGlideEngine()
            .loadImage(this, groupAvatar, bg_group_waiting)
    }

    /**
     * 配对成功进行跳转
     */
    fun startMatchVideo() {
        // Logs the RTC hand-off with the local uid and gender, together with the peer and channel.
        SensorUtils.sensorsDataRtcEvent("startMatchVideo",userId,videoId, AccountManager.getInstances().uid,0, AccountManager.getInstances().gender,channelName)

        //通信
        val audio = Intent(this, GroupAudioActivity::class.java)
        audio.putExtra("AgoraToken", agoraToken)
        audio.putExtra("channelName", channelName)
        audio.putExtra("id", videoId)
        audio.putExtra("username", groupName)
        audio.putExtra("userbg", groupAvatar)
        audio.putExtra("touid",userId)
        // If the page is already closing, for example because the timeout fired, the call screen
        // is not opened, but finish still runs.
        if (!isFinishing) {
            startActivity(audio)
        }
        finish()
    }

    /**
     * Several paths call finish more than once. Setting mediaPlayer to null after release makes
     * the cleanup run only on the first call.
     */
    override fun finish() {
        super.finish()
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
        setCurrentMatch(false)
        // Clears the app-wide method value once this call screen ends.
        BaseApplication.sInstance.method = ""
    }

    override fun onDestroy() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            mediaPlayer = null
        }
        super.onDestroy()
    }

    /**
     * 有关视频操作的消息,插入到本地群会话中
     */
    private fun sendVideoMsg(type: String, content: String, targetId: String, isSend: Boolean) {
        val customMessage = VideoCallMessage.obtain(type, content)
        // isSend picks the direction. Outgoing records carry SENT status; incoming ones use
        // targetId as both conversation and sender.
        if (isSend) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.GROUP, targetId, Message.SentStatus.SENT, customMessage,
                    null)
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, targetId, targetId, null,
                    customMessage, null)
        }
    }

    /**
     * 权限申请  用于视频通话页面接听
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // EasyPermissions may report only part of the set. The call goes on only if both
        // microphone and camera are granted, even when the media permissions are not.
        if (perms.contains(Manifest.permission.RECORD_AUDIO) && perms.contains(Manifest.permission.CAMERA)) {
            //调用视频通话页面
            startVideoClick()
        }
    }

    /**
     * A denial of the microphone or camera brings up the settings dialog instead of the call.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        //提示授权权限
        if (perms.contains(Manifest.permission.RECORD_AUDIO) || perms.contains(Manifest.permission.CAMERA)) {
            showApplyPermissions()
        }
    }

    /**
     * 定制对话框
     */
    private fun showApplyPermissions() {
        // Cancel hangs up in the way that fits the role. Next opens the system settings, and the
        // user must tap accept again on returning.
        object : CustomDialog(this) {
            override fun layoutId(): Int {
                return R.layout.dialog_tip
            }

            override fun convert(holder: Holder): Boolean {
                (holder.getView(R.id.tv_content) as AppCompatTextView).text = getString(R.string.apply_titile_permissions)
                //取消
                (holder.getView(R.id.tv_cancel) as AppCompatTextView).setOnClickListener {
                    dismiss()
                    if ( type == "from" ) {
                        this@GroupWaitingActivity.refuseVideo()
                    } else {
                        this@GroupWaitingActivity.refuseCallVideo()
                    }
                    finish()
                }
                //下一步
                (holder.getView(R.id.tv_next) as AppCompatTextView).setOnClickListener {
                    JumpPermissionManagement.GoToSetting(this@GroupWaitingActivity)
                    dismiss()
                }
                return true
            }

            /**
             * The dialog can't be dismissed by tapping outside it, so the user must pick one of
             * its two buttons.
             */
            override fun canceledOnTouchOutSide(): Boolean {
                return false
            }
        }.show()
    }

    companion object {
        /**
         * Request code passed to requestPermissions and handed back through the EasyPermissions
         * callbacks.
         */
        private const val REQUESTVIDEO = 1006
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 接听后页面布局变更
     */
    private fun showWaitLayout() {
        //接听的文案
        tv_call_name_group.setText(R.string.connect_audio)
        // INVISIBLE rather than GONE keeps the buttons' space, so the layout doesn't shift while
        // the waiting animation plays.
        iv_to_refuse_call_group?.visibility = View.INVISIBLE
        iv_to_start_call_group?.visibility = View.INVISIBLE
        wait_animation_group?.visibility = View.VISIBLE
    }

    override fun getLoadTarget(): Any = this

    override fun loadFail(i: Int) {}
}
