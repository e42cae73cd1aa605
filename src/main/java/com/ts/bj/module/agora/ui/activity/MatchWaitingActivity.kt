/*
 * Runs the waiting screen of a one-to-one call, plays a looping ringtone, and ends after 35
 * seconds if nobody answers. When type is "from", the user is the caller: initData asks the view
 * model to create the call, and monitor2Event waits for the callee's accept or refuse command on
 * the event bus. When type is "to", the user is the callee, who gets answer and refuse buttons;
 * answering checks permissions and, for male users, the balance before it posts acceptance. Each
 * success path ends in startMatchVideo, which sets keepCallActiveOnFinish so that finish() leaves
 * the call marked active. Every other exit path goes through finish(), which releases the player
 * and marks the call ended.
 */
package com.ts.bj.module.agora.ui.activity

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.widget.Chronometer
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jalrivio.lib.im.IMHelper
import com.jalrivio.lib.im.ry.message.AudioCallMessage
import com.jalrivio.lib.im.ry.message.VideoCallMessage
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.user.UserCenterBean
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.im.event.IMEvent
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.module.agora.R
import com.ts.bj.module.agora.manager.RtcEngineManager
import com.ts.bj.module.agora.ui.dialog.VideoChargeDialog
import com.ts.bj.module.agora.viewmodel.MatchWaitViewModel
import io.branch.referral.util.BranchEvent
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/video/waiting")
class MatchWaitingActivity: BaseActivity<MatchWaitViewModel>(),EasyPermissions.PermissionCallbacks {

    /**
     * The other party's uid, filled from the "uid" launch extra; initData copies it into userId
     * for both roles.
     */
    var matchUid = ""
    /**
     * "from" runs the caller flow and "to" runs the callee flow; any other value leaves the
     * buttons as the layout defines them.
     */
    var type = ""
    /**
     * Peer profile fields. When all four are blank, they are fetched with getUserCustom; otherwise
     * initUI shows whatever is present.
     */
    var userbg = ""
    var username = ""
    var gender = ""
    var age = ""
    /**
     * Token used by the callee paths (the requestMatch and message_agree_cmd observers); the
     * caller instead takes the token carried in the accept command.
     */
    var agoraToken = ""
    /**
     * Call id. The callee gets it at launch, the caller from the toMatchVideo response; incoming
     * commands are matched against it.
     */
    var videoId = ""
    /**
     * The success callback of toMatchVideo or the first command message can fill this when it
     * starts blank.
     */
    var channelName = ""

    var scenario = ""

    //呼叫类型 "2" 为语音通话，其余为视频通话
    var method = ""

    /**
     * Timeout coroutine started in initData; it lives in lifecycleScope, so destroying the
     * activity cancels it.
     */
    private var timeOutJob :Job ?= null
    var userId = ""
    /**
     * Analytics labels: fromSource is derived from scenario, and phonetype is switched by the
     * freeCard observer.
     */
    private var fromSource = ""
    private var phonetype =  "钻石"
    /**
     * Answering needs every entry here. On API 33 and above, the granular media-read permissions
     * replace WRITE_EXTERNAL_STORAGE.
     */
    val perms = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){// Android 13 及以上
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO,Manifest.permission.READ_MEDIA_AUDIO)
    }else{
        arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
    override fun initViewModel(): MatchWaitViewModel {
       // Calls the factory directly, so the instance is not stored in the activity's
       // ViewModelStore.
       return ViewModelProvider.NewInstanceFactory().create(MatchWaitViewModel::class.java)
    }

    /**
     * Own account data, parsed from saved JSON in initData. Its nickname goes into the call and
     * hang-up requests, and its gender picks the balance-check path.
     */
    private var accountCenter: UserCenterBean? = null
    /**
     * Wires all three buttons; initData later hides the ones that do not fit the role.
     */
    override fun initView() {
        translucentStatusBar()
        val from_refuse = findViewById<AppCompatImageView>(R.id.iv_from_refuse_call)
        from_refuse.setOnClickListener {// 取消
            refuseVideo()
        }

        val to_start = findViewById<AppCompatImageView>(R.id.iv_to_start_call)
        to_start.setOnClickListener {// 接听
            // Answers at once when all perms are granted. Otherwise the result comes back through
            // onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
            if(EasyPermissions.hasPermissions(this@MatchWaitingActivity,*perms)){
                TSLog.e("MatchWaitingActivity","Already have permission, do the thing")
                startVideoClick()
            }else{
                TSLog.e("MatchWaitingActivity","Do not have permissions, request them now")
                EasyPermissions.requestPermissions(this@MatchWaitingActivity,"need permissions",REQUESTVIDEO,*perms)
            }
        }

        val to_refuse = findViewById<AppCompatImageView>(R.id.iv_to_refuse_call)
        to_refuse.setOnClickListener {// 拒绝
            // Finishes right away, without waiting for the reject request in refuseCallVideo to
            // return.
            refuseCallVideo()
            finish()
        }
    }

    override fun layoutId(): Int {
      return R.layout.activity_match_wait
    }

    override fun initData() {
        // Falls back to the application-wide method when the launch extras carried none.
        if(StringUtils.isSpace(method)){
            method = BaseApplication.sInstance.method
        }
        BaseApplication.sInstance.lifecycleCallbacks.finishTarget(VideoAppraiseActivity::class.java)
        // Paired with markVideoCallEnded in finish(), unless a hand-off to the call screen set
        // keepCallActiveOnFinish.
        BaseApplication.sInstance.markVideoCallActive()
        // The ringtone loops until finish() or onDestroy() stops and releases it.
        mediaPlayer = MediaPlayer.create(this@MatchWaitingActivity,R.raw.audio_video)
        mediaPlayer?.run{
            isLooping = true
            start()
        }
        // Only for callers of gender "1" on a build where appIsLisaAnchor() is false; the result
        // feeds phonetype.
        if(type == "from" && AppUtils.appIsLisaAnchor().not() &&AccountManager.instances.gender =="1"){
            viewmodel.loadFreeCard()
        }
        // Waits 35 000 ms. The caller then sends "noanswer", sends the initiate message with
        // status 1 and reports the timeout to the server; the callee only logs. Both roles then
        // close the screen.
        timeOutJob = lifecycleScope.launch {
            delay(35 * 1000)
            if(type =="from"){
                SensorUtils.sensorsDataVideoError(userId, videoId, channelName, "发起方等待超时", "",method)
                SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"超时未接通",videoId,userId,channelName,"2")
                IMHelper.getInstance().sendVideoCallMessage(userId,"noanswer","")
                IMHelper.getInstance().sendInitiateMessage(userId,channelName,videoId,1,userId)
                viewmodel.timeOutVideo(userId,BaseApplication.sInstance.videoScenario,channelName)
                ToastUtils.show(getString(R.string.non_people))
            }else{
                SensorUtils.sensorsDataVideoError(userId, videoId, channelName, "被邀请方等待超时", "",method)
                SensorUtils.sensorsDataReciveVideo(false,videoId,"超时未接通",userId,channelName,"2",method)
            }
            supportFinishAfterTransition()
        }
        accountCenter = Gson().fromJson(SaveSystemUtil.getAccountCenter(), UserCenterBean::class.java)
        // Paired with setCurrentMatch(false) in finish().
        setCurrentMatch(true);
        if (type == "from") {
            SensorUtils.sensorsDataVideoError(matchUid, videoId, channelName, "发起方打开视频通话等待页面", "",method)
            userId = matchUid
            // Starts the call request; its success fills videoId and channelName asynchronously,
            // so they may still be empty below.
            matchVideoRequest()
            findViewById<AppCompatImageView>(R.id.iv_from_refuse_call).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_to_refuse_call).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_to_start_call).visibility = View.GONE
            findViewById<Chronometer>(R.id.chronmeter).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_call_name).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_call_name).setText(R.string.wait_for_invitation)
        } else if (type == "to") {
            SensorUtils.sensorsDataVideoError(matchUid,videoId,channelName, "被邀请方打开视频通话等待页面", "",method)
            userId = matchUid
            findViewById<AppCompatImageView>(R.id.iv_from_refuse_call).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_to_refuse_call).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_to_start_call).visibility = View.VISIBLE
            findViewById<Chronometer>(R.id.chronmeter).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_call_name).visibility = View.VISIBLE
            // A blank method, "0" or "1" gets the video label, and every other value gets the
            // audio label; showWaitLayout repeats this rule.
            if(StringUtils.isSpace(method) || method == "0" || method == "1"){
                findViewById<AppCompatTextView>(R.id.tv_call_name).setText(R.string.connect_video)
            }else{
                //其他 method 为语音
                findViewById<AppCompatTextView>(R.id.tv_call_name).setText(R.string.connect_audio)
            }
        }
        // Profile lookup uses userId, which both branches above set from matchUid.
        if (StringUtils.isSpace(username) && StringUtils.isSpace(gender) &&  StringUtils.isSpace(age) && StringUtils.isSpace(userbg) ) {
            viewmodel.getUserCustom(userId)
        } else {
            initUI()
        }
        // Maps scenario to an analytics label; for example "3" or "" falls to the else branch and
        // gets the same label as "1".
        fromSource = when (scenario) {
            "1" -> "他人主页"
            "4" -> "聊天界面"
            "5" -> "模拟外呼"
            else -> "他人主页"
        }
        TSLog.e("MatchWaitingActivity","=====channelName====="+channelName)
        SensorUtils.sensorsDataVideoError(userId,videoId,channelName,"声网SDK初始化","",method)
        // The property is read and the result discarded, so only the side effects of its getter
        // matter here.
        RtcEngineManager.rtcEngine

    }
    /**
     * Creates the call on the server. The success callback stores the call id, busy-line flag,
     * channel and peer profile, then sends messageReply; failures go to checkFail.
     */
    private fun matchVideoRequest(){
        viewmodel.toMatchVideo(matchUid,scenario,accountCenter?.user_detail?.nickname!!,BaseApplication.sInstance.videoScenario,method,success={
            viewmodel.videoEndSwitch = it.videoEndSwitch
            SaveSystemUtil.saveLong("VIDEO_FIRST_CONSUME",it.video_sec?:0L)
            videoId = it.id
            viewmodel.busyLine = it.status_to
            if (it.channel_name.isNullOrEmpty().not()) { //存在
                // An empty channel_name in the response keeps the current channelName; if that is
                // still blank, the next line logs it.
                channelName = it.channel_name!!
            }
            if (channelName.isBlank()) {
                SensorUtils.sensorsDataVideoError(matchUid, videoId, "", "video_call_channel_empty", "", method)
            }
            if(it.nickname !=null )username = it.nickname!!
            if(it.age !=null ) age = it.age!!
            if(it.avatar !=null ) userbg = it.avatar!!
            if(it.gender !=null ) gender = it.gender.toString()
            if (StringUtils.isSpace(username) && StringUtils.isSpace(gender) &&  StringUtils.isSpace(age) && StringUtils.isSpace(userbg) ) {
                // Same all-blank rule as initData, applied after merging the non-null response
                // fields.
                viewmodel.getUserCustom(userId)
            } else {
                initUI()
            }
            SensorUtils.sensorsDataVideoError(matchUid,videoId,channelName,"发起视频通话邀请接口调用成功：${it}","",method) //添加消息发送
            viewmodel.messageReply(userId,videoId,scenario)
        },failed = checkFail)
    }

    /**
     * Audio calls ("2") skip the tip dialog and the balance check, and ignore the accept result.
     * For video, users of gender "2" accept directly, and everyone else first runs toCheck, whose
     * result arrives in the check observer. The tip dialog shows when getVideoCall() is true, and
     * saveVideoCall() is called right after showing it.
     */
    private fun startVideoClick() {//开始进入视频相互沟通观察
        SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方点击同意视频邀请按钮", "",method)
        showWaitLayout()
        if(method == "2"){
            viewmodel.toRequestMatch("1",channelName,BaseApplication.sInstance.videoScenario, method){
                //不处理
            }
        }else{
            if(SaveSystemUtil.getVideoCall()) {
                SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方展示视频通话违规提示", "",method)
                val dialog = VideoCallTipDialog(this@MatchWaitingActivity,object : OnItemCallback{
                    override fun onClick() {
                        // Disabled against repeated taps; the check observer enables it again
                        // after a balance result.
                        findViewById<AppCompatImageView>(R.id.iv_to_start_call).setEnabled(false)
                        if (accountCenter?.user_detail?.gender != "2") { //男性
                            BranchEvent("waitVideo").setDescription("male click incoming call answer").logEvent(BaseApplication.sInstance)
                            SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方调用检查余额接口", "",method)
                            viewmodel.toCheck(2, -1)
                        } else { //女性
                            BranchEvent("waitVideo").setDescription("female click incoming call answer").logEvent(BaseApplication.sInstance)
                            SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方调用接通视频接口", "",method)
                            viewmodel.toRequestMatch("1", channelName,BaseApplication.sInstance.videoScenario, method){
                                // Inside the dialog only 2023 closes the screen; the path without
                                // the dialog below also closes on 2003.
                                if(it.errCode==2023){
                                    SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方调用接通视频接口返回2023",userId,channelName,"2",method)
                                    finish()
                                }
                            }
                        }
                    }
                })
                dialog.show()
                SaveSystemUtil.saveVideoCall()
            } else {
                findViewById<AppCompatImageView>(R.id.iv_to_start_call).setEnabled(false)
                if (accountCenter?.user_detail?.gender != "2") { //男性
                    SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方调用检查余额接口", "",method)
                    viewmodel.toCheck(2, -1)
                } else { //女性
                    SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方调用接通视频接口", "",method)
                    viewmodel.toRequestMatch("1", channelName,BaseApplication.sInstance.videoScenario, method){
                        if(it.errCode==2023 || it.errCode ==2003){
                            SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方调用接通视频接口返回${it.errCode}msg${it.errorMsg}",userId,channelName,"2",method)
                            finish()
                        }
                    }
                }
            }
        }
    }

	/**
	 * Caller cancel: hangs up on the server, inserts a local outgoing "cancel" chat message, and
	 * sends the initiate message with status 2 (the timeout uses 1) before closing.
	 */
	fun refuseVideo(){
        viewmodel.toHangUpVideo(matchUid, accountCenter?.user_detail?.nickname!!,BaseApplication.sInstance.videoScenario,method,channelName)
        sendVideoMsg("cancel", "", userId, true)
        SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"发起方取消",videoId,userId,channelName,"2")
        SensorUtils.sensorsDataVideoError(userId, videoId, channelName, "发起方点击挂断视频邀请按钮", "",method)
        IMHelper.getInstance().sendInitiateMessage(userId, channelName, videoId, 2, userId)
        finish()
	}
    /**
     * Callee refuse: inserts a local "declined" message and calls toRequestMatch with "2", where
     * accepting uses "1". The callback closes the screen only on 2023; the button handler finishes
     * regardless.
     */
    fun refuseCallVideo(){
        SensorUtils.sensorsDataVideoError(userId, videoId, channelName, "被邀请方点击拒绝按钮", "",method)
        sendVideoMsg("declined", "", userId, true)
        val message = JSONObject()
        message.put("is_succ",false)
        message.put("fall_resason","超时未接通")
        SensorsDataAPI.sharedInstance().track("我方拒绝",message)
        SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方点击拒绝按钮",userId,channelName,"2",method)
        SensorUtils.sensorsDataVideoError(userId, videoId, channelName, "被邀请方调用拒绝通话接口", "",method)
        viewmodel.toRequestMatch("2", channelName,BaseApplication.sInstance.videoScenario, method){
            if(it.errCode==2023){
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    {
        // Back presses return false without reaching super; every other key goes to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == event.keyCode)
        {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Posted to the UI thread because the toMatchVideo success callback also calls it. With a
     * blank userbg, the small avatar gets a gender default. Otherwise two resized URLs are built:
     * for screeWidth 1000, integer division gives 1000/3*4 = 1332, so the segment is "1000x1332/".
     */
    private fun initUI(){
        runOnUiThread {
            findViewById<AppCompatTextView>(R.id.nick_name).text = username
            UIUtil.genderLayout(gender,findViewById(R.id.iv_gender),findViewById(R.id.lin_user_age_gender))
            findViewById<AppCompatTextView>(R.id.tv_age).text = age
            if (StringUtils.isSpace(userbg)) {
                if (gender != "2") {
                    findViewById<CustomImageView>(R.id.user_small_avatar).setImageResource(R.mipmap.mine_male)
                } else {
                    findViewById<CustomImageView>(R.id.user_small_avatar).setImageResource(R.mipmap.mine_famale)
                }
            } else {
                val urlback = StringUtils.getSpliteUrl(userbg, "${screeWidth}x${screeWidth / 3 * 4}/", "/thumb_${screeWidth}_${screeWidth / 3 * 4}/")
                GlideEngine.createGlideEngine().loadImage(this@MatchWaitingActivity, urlback, findViewById<AppCompatImageView>(R.id.avatar_bg_waiting))
                val urlbig = StringUtils.getSpliteUrl(userbg, "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/", "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/")
                GlideEngine.createGlideEngine().loadImage(this@MatchWaitingActivity, urlbig, findViewById<CustomImageView>(R.id.user_small_avatar))
            }
        }
    }

    override  fun getLoadTarget(): Any {
        return this
    }

    override fun loadFail(code: Int) {

    }


    override fun initDataObserver() {
        // A positive free-card count switches the analytics label; zero keeps the default.
        viewmodel.freeCard.observe(this,{
            phonetype = if(it.count >0) "视频体验卡" else "钻石"
        })
        // true means enough balance, so the call is accepted; false opens the charge page through
        // genderCallabck. The answer button is enabled again in both cases.
        viewmodel.check.observe(this, {
            if (it!!) { //余额充足
                SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方余额充足调用同意视频接口", "",method)
                viewmodel.toRequestMatch("1", channelName,BaseApplication.sInstance.videoScenario, method){
                    if(it.errCode==2023){
                        SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方余额充足调用同意视频接口返回2023",userId,channelName,"2",method)
                        finish()
                    }
                }

            } else {//余额不足
                BranchEvent("waitVideo").setDescription("male skip charge dialog").logEvent(BaseApplication.sInstance)
                SensorUtils.sensorsDataVideoError(userId,videoId,channelName, "被邀请方余额不足", "",method)
                SensorUtils.sensorsDataReciveVideo(false,videoId,"被邀请方余额不足",userId,channelName,"2",method)
                genderCallabck()
                findViewById<AppCompatImageView>(R.id.iv_to_refuse_call).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_to_start_call).visibility = View.VISIBLE

            }
            findViewById<AppCompatImageView>(R.id.iv_to_start_call).setEnabled(true)
        })
        //监听对方发来的通话指令
        monitor2Event()
        // Reads only the first entry of users; a null avatar keeps the current userbg.
        viewmodel.userInfo.observe(this, Observer {
            if (it != null) {
                username = it.users[0].nickname
                gender = it.users[0].gender
                if (it.users[0].avatar !=null) userbg = it.users[0].avatar!!
                age = it.users[0].age
                findViewById<AppCompatTextView>(R.id.nick_name).text = username
                UIUtil.genderLayout(gender,findViewById(R.id.iv_gender),findViewById(R.id.lin_user_age_gender))

                findViewById<AppCompatTextView>(R.id.tv_age).text = age
                if (StringUtils.isSpace(userbg)) {
                    if (gender != "2") {
                        findViewById<AppCompatImageView>(R.id.avatar_bg_waiting).setImageResource(R.mipmap.bg_detail_image_nan)
                    } else {
                        findViewById<AppCompatImageView>(R.id.avatar_bg_waiting).setImageResource(R.mipmap.bg_detail_image_nv)
                    }
                } else {
                    val urlback = StringUtils.getSpliteUrl(userbg, "${screeWidth}x${screeWidth / 3 * 4}/", "/thumb_${screeWidth}_${screeWidth / 3 * 4}/")
                    TSLog.e("toMatchVideo", "======back=====$urlback")
                    val urlbig = StringUtils.getSpliteUrl(userbg, "${UIUtil.dip2px(48)}x${UIUtil.dip2px(64)}/", "/thumb_${UIUtil.dip2px(48)}_${UIUtil.dip2px(64)}/")
                    GlideEngine.createGlideEngine().loadImage(this@MatchWaitingActivity, urlback, findViewById<AppCompatImageView>(R.id.avatar_bg_waiting))
                    GlideEngine.createGlideEngine().loadImage(this@MatchWaitingActivity, urlbig, findViewById<CustomImageView>(R.id.user_small_avatar))
                }
            }
        })
        // Only a true result opens the call screen, using the launch token and the current
        // channelName.
        viewmodel.requestMatch.observe(this,{
            if(it!!){// 同意视频邀请接口请求成功
                SensorUtils.sensorsDataVideoError(userId,videoId,channelName,"被邀请方同意视频邀请接口请求成功，准备打开通话页面","",method)
                startMatchVideo(agoraToken, channelName,videoId)
            }
        })
    }
    /**
     * Listens on three event-bus keys: the callee's accept or refuse ("message_change_cmd"), a
     * hang-up, and an accept notice ("message_agree_cmd").
     */
    private fun monitor2Event(){//对方发来的通话指令
        val monitor = SingleEventLiveDataBus.get()
            .with<IMEvent>("message_change_cmd", IMEvent::class.java)
        monitor.observe(this, Observer<IMEvent> {
            it.isRead = true
            val json = JSONObject(it.message)
            val connType = json.optString("connType")
            val o2AgoraToken = json.optString("agoraToken")
            val o2channelName = json.optString("channelName")
            val fromuid = json.optString("uid")
            val id2 = json.optString("id")
            val method2 = json.optString("method")
            // Adopts the peer's channel only when none is known yet; on a mismatch the own value
            // is kept and the mismatch is logged.
            if(StringUtils.isSpace(channelName)) channelName = o2channelName
            if (channelName.isBlank().not() && o2channelName.isBlank().not() && channelName != o2channelName) {
                SensorUtils.sensorsDataVideoError(fromuid, videoId, "$channelName→$o2channelName", "video_call_channel_mismatch", "", method2)
            }
            SensorUtils.sensorsDataVideoError(fromuid,videoId,o2channelName,"收到对方视频通话指令：${if(connType == "1") "同意邀请" else "拒绝邀请"}","",method2)
            TSLog.e("monitor2Event---","fromuid---$fromuid-------matchUid----${matchUid}")
            // Acts only for the caller, and only when both the sender uid and the call id match. A
            // reply carrying an older id is therefore ignored.
            if (type == "from" && matchUid == fromuid && videoId == id2) {
                if (connType == "1") {//同意
                    SensorUtils.sensorsDataRtcEvent("Agree Invite",userId,videoId,AccountManager.instances.uid,0,AccountManager.instances.gender,o2channelName)
                    lifecycleScope.launch {
                        SensorUtils.sensorsDataVideoError(fromuid,videoId,o2channelName,"收到对方同意视频通话指令准备打开视频通话页面","",method2)
                        // Uses the token and channel from the message rather than the stored ones;
                        // startMatchVideo already finishes the screen before the next two calls
                        // run.
                        startMatchVideo(o2AgoraToken, o2channelName, videoId)
                        findViewById<Chronometer>(R.id.chronmeter).stop()
                        supportFinishAfterTransition()
                    }
                } else if (connType == "2") {//拒绝
                    SensorUtils.sensorsDataRtcEvent("Rejected Invite",userId,videoId,AccountManager.instances.uid,0,AccountManager.instances.gender,o2channelName)
                    SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"对方拒绝",videoId,userId,o2channelName,"2")
                    findViewById<Chronometer>(R.id.chronmeter).stop()
                    ToastUtils.show(R.string.agora_duifan)
                    // The refusal is inserted as an incoming message from the peer (isSend false).
                    // Because keepCallActiveOnFinish stays false, closing marks the call ended.
                    sendVideoMsg("bydeclined", "", userId, false)
                    supportFinishAfterTransition()
                }
            }
        })
        val monitor1 = SingleEventLiveDataBus.get()
            .with<IMEvent>("message_hangup_cmd", IMEvent::class.java)
        monitor1.observe(this){
            val channelM = it?.message.toString()
            val idM = it?.videoId
            SensorUtils.sensorsDataVideoError(it?.sendUid, videoId, channelM, "收到对方挂断视频通话指令", "",method)
            // A hang-up counts only when the call id and channel are non-blank and both equal the
            // stored ones; the channel travels in the event's message field.
            if (StringUtils.isSpace(videoId).not() && StringUtils.isSpace(idM).not() && videoId ==idM && StringUtils.isSpace(channelName).not() && channelName == channelM) {
                if(type =="from"){
                    SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"收到对方挂断视频通话指令",videoId,userId,channelM,"2")
                }
                val string = getString(R.string.agora_handup)
                showToast(string)
                val currentActivityName =BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName
                TSLog.e("MatchWaitingActivity","当前页面： $currentActivityName")
                // Also closes the call screen if it is already in front, by comparing simple class
                // names.
                if (BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName == "MatchVideoFuActivity") {
                    BaseApplication.sInstance.lifecycleCallbacks
                        .finishTarget(MatchVideoFuActivity::class.java)
                }
                if (BaseApplication.sInstance.lifecycleCallbacks.current()?.javaClass?.simpleName == "MatchAudioActivity") {
                    BaseApplication.sInstance.lifecycleCallbacks.finishTarget(MatchAudioActivity::class.java)
                }
                finish()
            }
        }
        val monitor3 = SingleEventLiveDataBus.get()
            .with<IMEvent>("message_agree_cmd", IMEvent::class.java)
        monitor3.observe(this) { event ->
            if (StringUtils.isSpace(channelName).not() && StringUtils.isSpace(agoraToken).not()) {
                if (videoId == event.videoId) {
                    SensorUtils.sensorsDataVideoError(userId, event.videoId, channelName, "被邀请方同意视频邀收到消息，准备打开通话页面", "","")
                    // The event field is parsed as a long here and stored as the first-consume
                    // value that the caller flow also saves.
                    SaveSystemUtil.saveLong("VIDEO_FIRST_CONSUME",event.event.toLong())
                    startMatchVideo(agoraToken, channelName,event.videoId)
                }

            }
        }
    }

    /**
     * Sets the hand-off flag before finish(), so the call stays marked active. Method "2" opens
     * the audio screen and any other value the video screen. The intent is started only when the
     * activity is not already finishing, but finish() always runs.
     */
    fun startMatchVideo(token: String, cName: String,videoId: String) {//开始进入视频沟通（聊）
        TSLog.e("MatchWaitingActivity-----","开始跳转" + "===startMatchVideo===" + token + "====" + cName+"======videoId=="+videoId+"===="+!isFinishing())
        keepCallActiveOnFinish = true
        if(type =="from"){
            SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"接听成功进入到视频通话页面",videoId,userId,cName,"1")
        }else{
            SensorUtils.sensorsDataReciveVideo(false,videoId,"接听成功进入到视频通话页面",userId,cName,"1",method)
        }
        BranchEvent("waitVideo").setDescription("call success $type").logEvent(BaseApplication.sInstance)
        SensorUtils.sensorsDataRtcEvent("startMatchVideo",userId,videoId,AccountManager.instances.uid,0,AccountManager.instances.gender,channelName)
        val intent = if(method == "2"){
            Intent(this, MatchAudioActivity::class.java)
        }else{
            Intent(this, MatchVideoFuActivity::class.java)
        }
        intent.putExtra("AgoraToken", token)
        intent.putExtra("channelName", cName)
        intent.putExtra("gender", AccountManager.instances.gender)
        intent.putExtra("id",videoId)
        intent.putExtra("username",username)
        intent.putExtra("userbg",userbg)
        intent.putExtra("touid",userId)
        intent.putExtra("age",age)
        intent.putExtra("type",type)
        intent.putExtra("videoEndSwitch", viewmodel.videoEndSwitch)
        if(!isFinishing){
            startActivity(intent)
        }
        finish()
    }

    /**
     * true only after startMatchVideo; it decides between a plain finish and ending the call in
     * finish().
     */
    private var keepCallActiveOnFinish = false

    /**
     * Stops the ringtone and clears the shared match state and method. After a hand-off only this
     * activity finishes; otherwise the call is marked ended and the whole task is removed. Nulling
     * mediaPlayer makes a repeated call skip the release.
     */
    override fun finish() {
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
        TSLog.e("MatchVideoActivity","====finish==")
        setCurrentMatch(false)
        BaseApplication.sInstance.method = ""
        if (keepCallActiveOnFinish) {
            super.finish()
        } else {
            BaseApplication.sInstance.markVideoCallEnded()
            finishAndRemoveTask()
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    override fun onDestroy() {
        mediaPlayer?.run {
            stop()
            release()
        }
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * 余额不足跳转充值
     */
    private fun genderCallabck() {
        // Skips opening the charge page when it is already the current activity; it opens with
        // scenario "5".
        if (currentActivity !is VideoChargeDialog) {
            val intent = Intent(this, VideoChargeDialog::class.java)
            intent.putExtra("scenario", "5")
            startActivity(intent)
            ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
        }
    }

    /**
     * With isSend true the message is inserted as sent by the current user; with false it is
     * inserted as received from targetId. Method "2" picks the audio message class.
     */
    private fun sendVideoMsg(type: String, content: String, targetId: String, isSend: Boolean) {
      val msg = if(method == "2") {
          AudioCallMessage.obtain(type, content)
      } else {
          VideoCallMessage.obtain(type, content)
      } as MessageContent
        if (isSend) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, msg, null)
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, null, msg, null)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {//成功
        // EasyPermissions reports granted and denied subsets separately, so this runs when audio
        // and camera are granted even if a media permission in perms was refused.
        if(perms.contains(Manifest.permission.RECORD_AUDIO) && perms.contains(Manifest.permission.CAMERA)){
            startVideoClick()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {//拒绝
        // A refused microphone or camera shows the dialog, whatever the request code.
        if (perms.contains(Manifest.permission.RECORD_AUDIO) || perms.contains(Manifest.permission.CAMERA)) {
            showApplyPermissions()
        }
    }

    private fun showApplyPermissions(){
        val applyDialog = ApplyPermissionsDialog(this)
        applyDialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here is what makes EasyPermissions invoke the two callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this)
    }

    companion object{
        /**
         * Used only when requesting; the callbacks do not check it.
         */
        private const val REQUESTVIDEO = 1006
    }

    /**
     * Failure handler for the call request. It shows the error and logs it, then branches on the
     * code. 2057 opens authentication when the account has not passed the live-person check, 2058
     * opens a route chosen by the app package, and any other code logs a chat event. The screen
     * always closes afterwards.
     */
    private val checkFail : (requestFailType:RequestFail)->Unit = {it->
        ToastUtils.show(it.errorMsg)
        SensorUtils.sensorsDataVideoError(matchUid, videoId, channelName, "发起视频通话邀请接口调用失败：code = ${it.errCode} msg = ${it.errorMsg}", "",method)
        SensorUtils.sensorsDataVideoCall(fromSource,phonetype,false,"发起视频通话邀请接口调用失败 没有拿到videoId：$it",videoId,userId,channelName,"2")
        when(it.errCode){
            2057->{
                val bean = AccountManager.instances.userCenterBean()
                if (bean != null && !bean.pass_live_person ) {
                    ARouter.getInstance().build("/ianthe/authentication").navigation()
                }
            }
            2058->{
                // Package names that are not listed navigate nowhere.
                when(AppUtils.getAppPackageName()){
                    "com.ts.lisa.live"->{
                        ARouter.getInstance().build("/liveauthen/authencode").navigation()
                    }
                    "com.ts.lisa.anchor"->{
                        ARouter.getInstance().build("/liveauthen/autheninfo").navigation()
                    }
                }
            }
            else ->{
                SensorUtils.sensorsDataVideoChat(matchUid,BaseApplication.sInstance.videoScenario,2)
            }
        }
        supportFinishAfterTransition()
    }

    /**
     * INVISIBLE hides the callee buttons but keeps their space, so the layout does not shift while
     * the animation shows.
     */
    private fun showWaitLayout(){
        if(StringUtils.isSpace(method)|| method == "0" || method == "1"){
            findViewById<AppCompatTextView>(R.id.tv_call_name).setText(R.string.connect_video)
        }else{
            //其他 method 为语音
            findViewById<AppCompatTextView>(R.id.tv_call_name).setText(R.string.connect_audio)
        }
        findViewById<AppCompatImageView>(R.id.iv_to_refuse_call)?.visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_to_start_call)?.visibility = View.INVISIBLE
        findViewById<SVGAImageView>(R.id.wait_animation)?.visibility = View.VISIBLE
    }

}
