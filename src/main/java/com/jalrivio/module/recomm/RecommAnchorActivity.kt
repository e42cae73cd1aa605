/*
 * Shows a horizontal, one-page-at-a-time video pager of recommended anchors, with a matching
 * avatar row, and lets the user greet, message or video-call the anchor on screen. The anchor list
 * comes from the launching intent and is shared by both adapters. currentPlay ties everything
 * together: the paging callbacks and avatar taps set it, and every button, tracking event and
 * playback step reads the anchor at that index. Greeting and calling are asynchronous. The view
 * model's LiveData observers finish each flow: saving the greeted anchor and switching the
 * buttons, or checking ban status, permissions and balance before routing to the call screen.
 */
package com.jalrivio.module.recomm

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrivio.lib.im.db.IMDbHelper
import com.jalrivio.lib.im.db.entity.ImUserEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.recomm.RecommAnchorBean
import com.ts.bj.libcommon.bean.user.AccountFreeCardBean
import com.ts.bj.libcommon.callback.OnItemCallback
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.dialog.VideoCallTipDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.socket.UserOnlineStatusManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.cache.PreloadManager
import com.ts.bj.libcommon.utils.onMultiClickListener
import io.rong.imkit.RongIM
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_recom_anchor.*
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Drives playback from the pager callbacks (VideoPlayCallback) and receives avatar-row taps
 * (RecycleItemCallback); only the first attached child of recy_video is treated as the visible
 * page.
 */
class RecommAnchorActivity():BaseActivity<RecAnViewModel>(), VideoPlayCallback, RecycleItemCallback {

    /**
     * One list backs both adapters, so position n in the avatar row and position n in the video
     * pager are the same anchor.
     */
    private  var avatarVideoBean: List<RecommAnchorBean>? = null
    private  var recAnchor: RecommAnchorBean? = null
    private  var avatarAdapter: RecommAvatarAdapter? = null
    private  var videoAdapter: RecommVideoAdapter? = null
    /**
     * Index into avatarVideoBean of the page on screen. onStartPlay sets it from the first visible
     * child, and onItemClick sets it from an avatar tap.
     */
    private  var currentPlay = 0
    private  var isItemClick = false
    /**
     * Index of the anchor a pending greeting was sent for, so the result applies to that anchor
     * even if the user has paged on.
     */
    private  var sayHiPos = 0
    /**
     * Starts from the free-card count and drops by one on each hang_up event. A value above zero
     * shows tv_recomm_free.
     */
    private var freeNum = 0
    private var freeCardBean: AccountFreeCardBean? = null
    /**
     * Positions, not uids, of anchors greeted successfully, so startPlay can restore the greeted
     * buttons when the user pages back. Cleared in onDestroy.
     */
    private val onSeeHi = ArrayList<Int>()

     override fun initViewModel(): RecAnViewModel {
        return ViewModelProvider(this).get(RecAnViewModel::class.java)
    }

     override fun initView() {
        // The activity is registered as the pager listener, so onInitComplete, onStartPlay and
        // onPageRelease start and release the players.
        val manager = HorVideoLayoutManager(this, OrientationHelper.HORIZONTAL, false)
        manager.setOnViewPagerListener(this)
        recy_video.layoutManager=manager
        recy_video.setHasFixedSize(true)

        iv_love?.setOnClickListener(object :onMultiClickListener(){
            override fun onMultiClick(v: View?) {
                // The button stays disabled until sayHiData emits. When there is no anchor to
                // greet, no request is sent, so it is re-enabled at once.
                iv_love.isEnabled=false
                val jsonObject = JSONObject()
                jsonObject.put("action", "点击sayHi")
                var uid: String = ""
                if(avatarVideoBean!=null){
                    if(avatarVideoBean?.isNotEmpty()!!){
                        uid=avatarVideoBean!![currentPlay].uid
                        sayHiPos=currentPlay
                        viewmodel.sayHi(uid,"推荐六合一",0)
                    }else{
                        iv_love.isEnabled=true
                    }
                }else
                    iv_love.isEnabled=true
                // uid stays empty when the list is null or empty, and the event is still tracked.
                jsonObject.put("anchor_uid", uid)
                SensorsDataAPI.sharedInstance().track("six_popup", jsonObject)
            }

        })

        btn_chat?.setOnClickListener(object :onMultiClickListener(){
            override fun onMultiClick(v: View?) {
                toPrivateChat()
            }

        })
        tv_start_video?.setOnClickListener(object :onMultiClickListener(){
            override fun onMultiClick(v: View?) {
                // Does not start the call itself. The ban-check result arrives in the
                // banUserStatus observer, which continues to toVideoQuest.
                viewmodel.getBanUser("2")
                val jsonObject = JSONObject()
                jsonObject.put("action", "点击视频")
                var uid: String = ""
                if(avatarVideoBean!=null){
                    if(avatarVideoBean?.isNotEmpty()!!){
                        uid=avatarVideoBean!![currentPlay].uid
                    }
                }
                jsonObject.put("anchor_uid",uid)
                SensorsDataAPI.sharedInstance().track("six_popup", jsonObject)
            }
        })
        home.setOnClickListener {
            supportFinishAfterTransition()
        }
    }

     override fun layoutId(): Int {
        return R.layout.activity_recom_anchor
    }

     override fun initData() {
        // Starts in the not-greeted state. avatarVideoBean is still null here, so no unread lookup
        // happens yet.
        unClickSeeHi()
        recAnchor=intent.getSerializableExtra("bean") as RecommAnchorBean?
        if(recAnchor==null&&recAnchor?.res==null){
            return
        }
        // Builds a uid list with a trailing separator. For example, uids a and b give "a, b, ",
        // which is sent as anchor_uid in the page-view event.
        var ids=""
        recAnchor?.res?.forEachIndexed { index, bean ->
            ids+=bean.uid+", "
            // Queues each video for preloading under its list index, so startPlay can get a cached
            // play URL from PreloadManager.
            PreloadManager.getInstance(mContext).addPreloadTask(bean.video, index)
        }

        avatarVideoBean= recAnchor!!.res
        if(avatarVideoBean!=null&&avatarVideoBean!!.isNotEmpty()){
            avatarVideoBean?.forEach {
                // Online flags are taken once at open. Later changes come through the
                // liveDataBusOnlineChange observer.
                it.online= UserOnlineStatusManager.instances.isOnlineWithUid(it.uid)
            }
            videoAdapter = RecommVideoAdapter(this, avatarVideoBean!!,screeWidth)
            recy_video.adapter = videoAdapter

            avatarAdapter = RecommAvatarAdapter(this, avatarVideoBean!!,this)
            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            recy_recomm.layoutManager=layoutManager
            recy_recomm.adapter=avatarAdapter
            // Highlights the first avatar to match the initial currentPlay of 0.
            avatarAdapter!!.setSelectPos(0)
        }
        // The result lands in the freeCard observer, which sets freeNum.
        viewmodel.loadFreeCard()
        val jsonObject = JSONObject()
        jsonObject.put("action", "推荐页面")
        jsonObject.put("anchor_uid", ids)
        SensorsDataAPI.sharedInstance().track("six_popup", jsonObject)
    }
    /**
     * Checks the call permissions first. When they are held, toCheck decides between the waiting
     * screen, a level-limit dialog and the recharge page. Without them, permissions are requested
     * and nothing else happens in this call.
     */
    fun toVideoQuest() {
        if(EasyPermissions.hasPermissions(this, *perms)){
            viewmodel.toCheck(2,0,{
                if(it.result==1){
                    // The dialog appears only when a limit is set and exceeds the user's level.
                    // For example, video_limit 5 with level 3 shows the dialog, while level 5, or
                    // video_limit 0, proceeds to the call.
                    if(it.video_limit>0&&it.video_limit>it.level){
                        showLevelLimitDialog(it.video_limit_text)
                    }else{
                        avatarVideoBean?.let {
                            if(it.isNotEmpty()){
                                // Sets the page name before navigating to the waiting screen,
                                // which receives the current anchor's uid, avatar, name, gender
                                // and age.
                                BaseApplication.sInstance.currentPageName = "六人推荐页"
                                ARouter.getInstance().build("/video/waiting").withString("uid", this.avatarVideoBean!![currentPlay].uid)
                                    .withString("type", "from")
                                    .withString( "method", "1")
                                    .withString("userbg", this.avatarVideoBean!![currentPlay].avatar)
                                    .withString("username", this.avatarVideoBean!![currentPlay].nickname)
                                    .withString("gender", this.avatarVideoBean!![currentPlay].gender)
                                    .withString("age", this.avatarVideoBean!![currentPlay].age)
                                    .withString("scenario", "5").navigation()
                            }
                        }
                    }

                }else{
                    // A result other than 1 sends the user to the recharge page with a toast,
                    // after tracking a video-chat event for the current anchor.
                    BaseApplication.sInstance.diaShopFrom = "popup_nodia"
                    SensorUtils.sensorsDataVideoChat(
                       avatarVideoBean?.get(currentPlay)?.uid ?: "", "六人推荐页",
                        1
                    )
                    ARouter.getInstance().build("/video/charge").withString("scenario", "5").navigation()
                    ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
                }
            },checkFail, this.avatarVideoBean!![currentPlay].uid)
        }else {
            EasyPermissions.requestPermissions(this, "need permissions", REQUESTVIDEO, *perms)
        }
        // Re-enables the button straight away, without waiting for the asynchronous check.
        tv_start_video?.isEnabled=true
    }
    override fun initDataObserver() {
        // isBan 0 allows the call. When SaveSystemUtil.videoCall is set, the call goes through
        // VideoCallTipDialog and saveVideoCall is recorded. Otherwise toVideoQuest runs directly.
        // Any other value only shows the remark.
        viewmodel.banUserStatus.observe(this) {
            if (it.isBan == 0) {
                if (SaveSystemUtil.videoCall) {
                    VideoCallTipDialog(this@RecommAnchorActivity, object : OnItemCallback {
                        override fun onClick() {
                            toVideoQuest()
                        }
                    }).show()
                    SaveSystemUtil.saveVideoCall()
                } else {
                    toVideoQuest()
                }
            } else {
                ToastUtils.show(it.remark)
            }
            tv_start_video?.isEnabled=true
        }
        viewmodel.sayHiStatus.observe(this){
            // Only a status of exactly 1 counts as a successful greeting.
            if(it!=null&&it==1&&recAnchor!=null){
                if(recAnchor!!.res.isNotEmpty()){
                    val anchorBean = recAnchor!!.res[sayHiPos]
                    // Stores the greeted anchor as an IM user. age and gender must be numeric
                    // strings, because toInt throws otherwise.
                    val unEntity = ImUserEntity(
                        anchorBean.uid,
                        anchorBean.nickname,
                        anchorBean.avatar,
                        anchorBean.age.toInt(),
                        anchorBean.gender.toInt(), 1
                    )
                    IMDbHelper.instance.userDao?.insert(unEntity)
                    // Records the position so that startPlay shows the greeted buttons when the
                    // user returns to this page.
                    onSeeHi.add(sayHiPos)

                    if (sayHiPos == currentPlay) {
                        clickSeeHi()
                    }
                }
            }
        }
        viewmodel.sayHiData.observe(this){
            // Any response, success or not, re-enables the greet button.
            iv_love.isEnabled=true
        }
        // The event payload is a uid. Each matching bean gets a fresh online flag, and the avatar
        // row is redrawn.
        LiveDataBus.get().with("liveDataBusOnlineChange").observe(this) {
            avatarAdapter?.getData()?.forEach { bean ->
                if(bean.uid==it){
                    bean.online= UserOnlineStatusManager.instances.isOnlineWithUid(it as String)
                    avatarAdapter!!.notifyDataSetChanged()
                }
            }
        }
        viewmodel.freeCard.observe(this){
            freeNum=it.count
            freeCardBean=it
        }
        // Each hang-up uses one free card. For example, freeNum 2 drops to 1 and the badge shows;
        // 1 drops to 0 and it hides.
        LiveDataBus.get().with("hang_up").observe(this) {
            freeNum--
            if(freeNum>0){
                tv_recomm_free?.visibility= View.VISIBLE
            }else{
                tv_recomm_free.visibility=View.GONE
            }
        }
    }

   private val REQUESTVIDEO = 1012
     /**
      * From API 33, the media read permissions replace external storage write. The array is spread
      * into both hasPermissions and requestPermissions.
      */
     val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      arrayOf<String>(
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.CAMERA,
              Manifest.permission.READ_MEDIA_IMAGES,
              Manifest.permission.READ_MEDIA_VIDEO,
              Manifest.permission.READ_MEDIA_AUDIO)
    } else {
      arrayOf<String>(
              Manifest.permission.RECORD_AUDIO,
              Manifest.permission.CAMERA,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

     /**
      * Plays the first attached page at its adapter position. It does not update currentPlay,
      * which is still its initial 0 here.
      */
     override fun onInitComplete() {
        val child = recy_video.getChildAt(0)
        TSLog.i("RecommAnchorActivity====","onInitComplete==")
        if (child != null) {
            val viewHolder =
                    recy_video.getChildViewHolder(child) as RecommVideoAdapter.RecommVideoViewHolder
            val position = recy_video.getChildAdapterPosition(child)
            startPlay(viewHolder, avatarVideoBean!![position].video)
        }
    }

     override fun onPageRelease(isNext: Boolean, position: Int) {
        // -1 means there is no page to release.
        if (position == -1) {
            return
        }
        val view = recy_video.layoutManager!!.findViewByPosition(position)
        // Releases the player only when the page view is still laid out and its position is within
        // the adapter.
        if (view != null && position < videoAdapter!!.itemCount) {
            val viewholder =
                    recy_video.getChildViewHolder(view) as RecommVideoAdapter.RecommVideoViewHolder
            releaseVideo(viewholder)
        }
    }

     override fun onStartPlay(position: Int, isBottom: Boolean) {
        // Uses child 0 instead of the position argument, because the pager shows one page at a
        // time. currentPlay and the avatar selection are synced before playback starts.
        val child = recy_video.getChildAt(0)
        TSLog.i("RecommAnchorActivity====","onStartPlay==position="+position)
        if (child != null) {
            val viewHolder =
                    recy_video.getChildViewHolder(child) as RecommVideoAdapter.RecommVideoViewHolder
            currentPlay=recy_video.getChildAdapterPosition(child)
            avatarAdapter!!.setSelectPos(currentPlay)

            startPlay(viewHolder, avatarVideoBean!![currentPlay].video)
        }
    }

    private fun startPlay(viewHolder: RecommVideoAdapter.RecommVideoViewHolder, url: String?) {
        // Shows the cover overlay until the player reports state 7, when the listener swaps to the
        // video view.
        viewHolder.progressVideo?.visibility= View.INVISIBLE
        viewHolder.imageVideo?.visibility= View.VISIBLE

        // Restores the greeted or not-greeted buttons for this page, which also refreshes the
        // unread badge.
        if (onSeeHi.contains(currentPlay)) {
            clickSeeHi()
        } else {
            unClickSeeHi()
        }
        // Mute follows the adapter's shared voiceselect, so the setting carries across pages, and
        // the icon mirrors it.
        viewHolder.player.setMute(videoAdapter!!.voiceselect)
        if (!videoAdapter!!.voiceselect) {
            viewHolder.voice?.setImageResource(R.mipmap. icon_no_mute_new)
        } else {
            viewHolder.voice?.setImageResource(R.mipmap. icon_mute_new)
        }
        if (UserOnlineStatusManager.instances.isOnlineWithUid(avatarVideoBean!![currentPlay].uid)) {
            viewHolder.tvOnline?.visibility= View.VISIBLE
        } else {
            viewHolder.tvOnline?.visibility= View.INVISIBLE
        }
        TSLog.i("addPreloadTask","url==="+PreloadManager.getInstance(this).getPlayUrl(url))
        // Goes through PreloadManager, so a video queued in initData can play from its preload.
        viewHolder.player.setUrl(PreloadManager.getInstance(this).getPlayUrl(url))
        viewHolder.player.setLooping(true)
        viewHolder.player.start()
        // The listener is attached after start(). Only state 7 changes the views.
        viewHolder.player.setOnStateChangeListener(object :
            BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                TSLog.e("==setOnStateChangeListener","-----"+playState)
                if (playState == 7) {
                    viewHolder.image?.visibility= View.GONE
                    viewHolder.player?.visibility= View.VISIBLE
                    viewHolder.progressVideo?.visibility= View.INVISIBLE
                    viewHolder.imageVideo?.visibility= View.INVISIBLE
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {
            }

        })

    }

    /**
     * Resets the page to its cover image, so a reused holder shows a still image rather than a
     * stale frame.
     */
    private fun releaseVideo(viewHolder: RecommVideoAdapter.RecommVideoViewHolder) {
        if (viewHolder.player != null) {
            viewHolder.player.release()
        }
        viewHolder.image?.visibility= View.VISIBLE
        viewHolder.player?.visibility= View.GONE
        viewHolder.progressVideo?.visibility= View.INVISIBLE
        viewHolder.imageVideo?.visibility= View.VISIBLE
    }

    /**
     * Pauses the visible player and puts the cover back. resumeVideoView undoes this once the
     * player reports state 7.
     */
    private fun pauseVideoView() {
        val firstChild = recy_video.getChildAt(0)
        firstChild?.run {
            if(recy_video.getChildViewHolder(firstChild) is RecommVideoAdapter.RecommVideoViewHolder){
                val viewHolder =
                        recy_video.getChildViewHolder(firstChild) as RecommVideoAdapter.RecommVideoViewHolder
                viewHolder.player?.pause()
                viewHolder.image?.visibility= View.VISIBLE
                viewHolder.player?.visibility= View.GONE
                viewHolder.progressVideo?.visibility= View.INVISIBLE
                viewHolder.imageVideo?.visibility= View.VISIBLE
            }
        }
    }

    private fun resumeVideoView() {
        if (recy_video.getChildAt(0) == null) {
            return
        }
        val firstChild = recy_video.getChildAt(0)

        if(firstChild!=null&&recy_video.getChildViewHolder(firstChild) is RecommVideoAdapter.RecommVideoViewHolder){
            val viewHolder =
                    recy_video.getChildViewHolder(firstChild) as RecommVideoAdapter.RecommVideoViewHolder
            // Re-attaches the state listener after resuming, so the cover is hidden again when
            // state 7 arrives.
            viewHolder.player.resume()
            viewHolder.player.setOnStateChangeListener(object :
                BaseVideoView.OnStateChangeListener {
                override fun onPlayStateChanged(playState: Int) {
                    TSLog.e("==setOnStateChangeListener","-----"+playState)
                    if (playState == 7) {
                        viewHolder.image?.visibility= View.GONE
                        viewHolder.player?.visibility= View.VISIBLE
                        viewHolder.progressVideo?.visibility= View.INVISIBLE
                        viewHolder.imageVideo?.visibility= View.INVISIBLE
                    }
                }

                override fun onPlayerStateChanged(playerState: Int) {
                }

            })
        }
    }

    private fun stopVideo() {
        val firstChild = recy_video.getChildAt(0)
        // Releases only the visible page's player. Other pages are released through onPageRelease
        // as they leave.
        if(firstChild!=null&&recy_video.getChildViewHolder(firstChild) is RecommVideoAdapter.RecommVideoViewHolder){
            val viewHolder =
                    recy_video.getChildViewHolder(firstChild) as RecommVideoAdapter.RecommVideoViewHolder
            viewHolder.player.release()
        }
    }

     /**
      * Tapping an avatar pauses the current video and scrolls the pager. Playback of the new page
      * then starts from onStartPlay. Tapping the current avatar does nothing.
      */
     override fun onItemClick(position: Int) {
        isItemClick = true
        if (currentPlay != position) {
            currentPlay = position
            pauseVideoView()
            recy_video.scrollToPosition(position)
        }
    }

    // 打招呼后逻辑
    private fun clickSeeHi() {
        // After a greeting, the greet controls are hidden and chat and video are shown. The free
        // badge appears only while freeNum is above zero.
        iv_love?.visibility= View.INVISIBLE
        tv_said?.visibility= View.INVISIBLE
        btn_chat?.visibility= View.VISIBLE
        tv_start_video?.visibility= View.VISIBLE

        if (freeNum>0) {
            tv_recomm_free?.visibility= View.VISIBLE
        } else {
            tv_recomm_free?.visibility= View.INVISIBLE
        }
        avatarVideoBean?.let {
            getUserUnMsg(it[currentPlay].uid)
        }
    }
    //没有打招呼的逻辑
    private fun unClickSeeHi() {
        // Reverse of clickSeeHi. The free badge is always hidden in this state.
        iv_love?.visibility= View.VISIBLE
        tv_said?.visibility= View.VISIBLE
        btn_chat?.visibility= View.INVISIBLE
        tv_start_video?.visibility= View.INVISIBLE
        tv_recomm_free?.visibility= View.INVISIBLE
        avatarVideoBean?.let {
            getUserUnMsg(it[currentPlay].uid)
        }
    }

     override fun onPause() {
        super.onPause()
        // Pauses playback whenever the activity leaves the foreground. onResume resumes it.
        pauseVideoView()
    }

     override fun onResume() {
        super.onResume()
        resumeVideoView()
    }

     override fun loadFail(type: Int) {

    }

     override fun getLoadTarget(): Any {
        return this
    }

     override fun onDestroy() {
        super.onDestroy()
        // Releases the visible player after the base teardown and forgets the greeted positions.
        stopVideo()
        onSeeHi.clear()
    }

    /**
     * Opens the IM private conversation with the current anchor, titled with their nickname. The
     * tracking event is sent even when the list is empty and uid is blank.
     */
    private fun toPrivateChat() {
        var uid = ""
        val jsonObject = JSONObject()
        jsonObject.put("action", "点击私信")
        if (avatarVideoBean?.isNotEmpty() == true) {
            uid = avatarVideoBean!![currentPlay].uid
                val userId = avatarVideoBean!![currentPlay].uid
                val userNickName = avatarVideoBean!![currentPlay].nickname
                val bundle = Bundle()
                bundle.putString("title", userNickName)
                RouteUtils.routeToConversationActivity(
                    mContext, Conversation.ConversationType.PRIVATE, userId,
                    bundle
                )

        }
        jsonObject.put("anchor_uid", uid)
        SensorsDataAPI.sharedInstance().track("six_popup", jsonObject)
    }

    /**
     * Shows the unread badge only when the count is above zero and the chat button is visible,
     * which happens only in the greeted state. A zero count, null or an error hides it. A null
     * userId leaves the badge untouched.
     */
    fun getUserUnMsg(userId: String?) {
        if (userId != null) {
            RongIM.getInstance().getUnreadCount(
                Conversation.ConversationType.PRIVATE, userId,
                object : RongIMClient.ResultCallback<Int?>() {
                    override fun onSuccess(integer: Int?) {
                        if (integer != null && integer > 0) {
                            if (btn_chat.visibility == View.VISIBLE) {
                                unread.visibility= View.VISIBLE
                            } else {
                                unread.visibility= View.INVISIBLE
                            }
                        } else {
                            unread.visibility= View.INVISIBLE
                        }
                    }

                    override fun onError(e: RongIMClient.ErrorCode?) {
                        unread.visibility= View.INVISIBLE
                    }
                })
        }


    }
    /**
     * Handles a failed toCheck request. errCode 2031 takes the same recharge route as an
     * unsuccessful check result. Any other error only shows its message.
     */
    private val checkFail: (RequestFail) -> Unit = {
        if (it.errCode == 2031) {
            BaseApplication.sInstance.diaShopFrom = "popup_nodia"
            ARouter.getInstance().build("/video/charge").withString("scenario", "5").navigation()
            ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
        }else{
            ToastUtils.show(it.errorMsg)
        }
    }

    /**
     * Shows the limit text as HTML. Tapping confirm or touching outside the dialog dismisses it.
     */
    private fun showLevelLimitDialog(contentTitle: String?) {
        object : CustomDialog(mContext) {
            override fun layoutId() = R.layout.dialog_level_limit
            override fun convert(holder: Holder): Boolean {
                holder.getView<AppCompatTextView>(R.id.tv_level_content).text = StringUtils.getHtmlText(contentTitle)
                holder.getView<AppCompatTextView>(R.id.tv_level_sure).setOnClickListener {
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide() = true
        }.show()
    }
}
