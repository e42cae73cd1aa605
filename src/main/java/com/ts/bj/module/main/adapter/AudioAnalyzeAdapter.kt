/*
 * Binds one comment row: its text, up to ten pictures, and up to nine audio clips, each clip in a
 * fixed slot backed by its own VideoView. The first time a clip is bound, its player is started
 * only to read the duration when it becomes prepared. The clip's slot then shows "00:00/total",
 * its URL is added to loadState, and the player is released. A tap on a slot's play icon is
 * honoured only once that clip has loaded; startPlay then pauses, resumes or starts the player.
 * Durations and positions are kept in maps keyed by item id, URL and slot index, and URLs that
 * finished playing are kept in playComleteUrl. Because these adapter-wide fields outlive recycled
 * holders, each rebind can restore progress text, completed backgrounds and the stop or pause
 * requested through type and LastPlayItem.
 */
package com.ts.bj.module.main.adapter

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ts.bj.libcommon.bean.newprofile.NewProfileCommentItemBean
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.BitmapPictureActivity
import com.ts.bj.libcommon.utils.DateUtils
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.MyViewControlView
import com.ts.bj.module.main.R
import com.ts.bj.module.main.util.ProgressManagerImpl
import com.ts.bj.module.main.widget.CustomProgressBar
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

/**
 * Each row uses one layout with fixed slots: two picture rows holding ten image views, and nine
 * audio blocks.
 */
class AudioAnalyzeAdapter : BaseQuickAdapter<NewProfileCommentItemBean, BaseViewHolder>(R.layout.item_audio_play_layout) {

    //当前播放的view
    private var currPos = -1
    /**
     * Slot index (0..8) inside a row of the clip tapped before the current one. It is shared by
     * all rows and compared with currPos, so tapping a different slot pauses the slot at lastPos.
     */
    private var lastPos = -1
    //已加载播放的item
    private var LastPlayItem = -1
    //用来存放每行的viewcontrol
    private var mapViewControl = mutableMapOf<Int, List<MyViewControlView>> ()
    //每个音频播放时长
    private val mapPlayDuration = mutableMapOf<String, Long> ()
    //记录当前播放的位置
    private val mapPlayPosition = mutableMapOf<String, Long> ()
    //记录加载成功的
    val loadState = mutableListOf<String>()
    //点击音频记录列表
    val audioList = mutableListOf<String>()
    //播放完成的url
    val playComleteUrl = mutableListOf<String>()
    //页面切换时的状态
    var type = "0"

    /**
     * Called through ?. everywhere, so with no listener set, taps and completions still update the
     * views but nobody is told.
     */
    internal var mListener: CurrentPlayListener? = null

    /**
     * playItemAudio gets the layout position of the row whose clip was tapped, before playback is
     * toggled; playFinish gets the URL of a clip that played to its end.
     */
    interface CurrentPlayListener {
        fun playItemAudio(position: Int)
        fun playFinish(url: String)
    }

    fun setPlayListener(listener: CurrentPlayListener) {
        mListener = listener
    }

    /**
     * Stores the row whose players convert must release and reset to the play icon, then rebinds
     * only that row so the change takes effect at once.
     */
    fun setLastCurrent(current: Int) {
        LastPlayItem = current
        notifyItemChanged(current)
    }

    //页面切换时设置播放的状态
    fun setFinishCurrent(t: String) {
        // In convert, "1" makes every bound row release all nine players and "2" makes them pause;
        // any other value leaves the players as they are.
        type = t
        // Rebinds every row so that each visible row runs the type check in convert.
        notifyDataSetChanged()
    }

    init {
        // Long presses on the audio area reach the adapter's child long-click listener set by the
        // host.
        addChildLongClickViewIds(R.id.lin_adapter_audio)
    }

    override fun convert(
        holder: BaseViewHolder,
        item: NewProfileCommentItemBean
    ) {
        // Captured once per bind; the click closures below use it later as the row identity and as
        // the key into mapViewControl.
        val layoutPosition = holder.layoutPosition
        val picsList = mutableListOf<String>()
        val audioSource = mutableListOf<String>()

        //图片
        if (!StringUtils.isSpace(item.photo)) {
            // Each comma-separated part fills one image slot in order, so "a.jpg,b.jpg" fills
            // slots 1 and 2.
            for (splitString in item.photo.split(",")) {
                picsList.add(splitString)
            }
        }

        //音频列表
        if (!StringUtils.isSpace(item.audio)) {
            // Each part becomes one audio slot in order. audioList is shared by all rows, only
            // grows, and holds each URL once.
            for (splitString in item.audio.split(",")) {
                audioSource.add(splitString)
                //加载过就不加载了
                if (!audioList.contains(splitString)) {
                    audioList.add(splitString)
                }
            }
        }

        //评论内容
        if (!StringUtils.isSpace(item.content)){
            holder.setGone(R.id.comment_content, false)
            // Content is run through getHtmlText before display, and the view is shown only when
            // there is non-blank content.
            val result = StringUtils.getHtmlText(item.content)
            holder.setText(R.id.comment_content, result)
        }else {
            holder.setGone(R.id.comment_content, true)
        }

        //图片区域
        val imgLoutList = mutableListOf(R.id.image_lin_1, R.id.image_lin_2)
        // Holders are recycled, so both picture rows are hidden first; otherwise a row without
        // pictures would keep the rows shown for an earlier item.
        imgLoutList.forEach {item ->
            holder.setGone(item, true)
        }
        //图片ImageView
        val imgViewList = mutableListOf(
            R.id.iv_comment_image1,
            R.id.iv_comment_image2,
            R.id.iv_comment_image3,
            R.id.iv_comment_image4,
            R.id.iv_comment_image5,
            R.id.iv_comment_image6,
            R.id.iv_comment_image7,
            R.id.iv_comment_image8,
            R.id.iv_comment_image9,
            R.id.iv_comment_image10
        )
        // Same reset for every image view; only the slots that have a picture are made visible
        // again below.
        imgViewList.forEach {item ->
            holder.setVisible(item, false)
        }

        //音频主界面layout
        val audioConstraints = mutableListOf(
            R.id.audio_constraint1,
            R.id.audio_constraint2,
            R.id.audio_constraint3,
            R.id.audio_constraint4,
            R.id.audio_constraint5,
            R.id.audio_constraint6,
            R.id.audio_constraint7,
            R.id.audio_constraint8,
            R.id.audio_constraint9
        )
        //音频主界面layout自带Holder
        audioConstraints.forEach { item ->
            holder.setGone(item, true)
        }

        //控制播放
        val mVideoList = mutableListOf<VideoView>(
            holder.getView(R.id.player1),
            holder.getView(R.id.player2),
            holder.getView(R.id.player3),
            holder.getView(R.id.player4),
            holder.getView(R.id.player5),
            holder.getView(R.id.player6),
            holder.getView(R.id.player7),
            holder.getView(R.id.player8),
            holder.getView(R.id.player9),
        )

        //播放图片切换
        val playStateList = mutableListOf<AppCompatImageView>(
            holder.getView(R.id.iv_play_state1),
            holder.getView(R.id.iv_play_state2),
            holder.getView(R.id.iv_play_state3),
            holder.getView(R.id.iv_play_state4),
            holder.getView(R.id.iv_play_state5),
            holder.getView(R.id.iv_play_state6),
            holder.getView(R.id.iv_play_state7),
            holder.getView(R.id.iv_play_state8),
            holder.getView(R.id.iv_play_state9),
        )

        //播放进度
        val playSeekBarList = mutableListOf<CustomProgressBar>(
            holder.getView(R.id.play_progress_bar1),
            holder.getView(R.id.play_progress_bar2),
            holder.getView(R.id.play_progress_bar3),
            holder.getView(R.id.play_progress_bar4),
            holder.getView(R.id.play_progress_bar5),
            holder.getView(R.id.play_progress_bar6),
            holder.getView(R.id.play_progress_bar7),
            holder.getView(R.id.play_progress_bar8),
            holder.getView(R.id.play_progress_bar9),
        )

        //播放时间
        val audioTimeList = mutableListOf<AppCompatTextView>(
            holder.getView(R.id.audio_time1),
            holder.getView(R.id.audio_time2),
            holder.getView(R.id.audio_time3),
            holder.getView(R.id.audio_time4),
            holder.getView(R.id.audio_time5),
            holder.getView(R.id.audio_time6),
            holder.getView(R.id.audio_time7),
            holder.getView(R.id.audio_time8),
            holder.getView(R.id.audio_time9),
        )

        //加载进度
        val loadProgressList = mutableListOf<ProgressBar>(
            holder.getView(R.id.loading_progress1),
            holder.getView(R.id.loading_progress2),
            holder.getView(R.id.loading_progress3),
            holder.getView(R.id.loading_progress4),
            holder.getView(R.id.loading_progress5),
            holder.getView(R.id.loading_progress6),
            holder.getView(R.id.loading_progress7),
            holder.getView(R.id.loading_progress8),
            holder.getView(R.id.loading_progress9),
        )

        //播放动画layout
        val animateLoutList = mutableListOf<View>(
            holder.getView(R.id.view_back_voice1),
            holder.getView(R.id.view_back_voice2),
            holder.getView(R.id.view_back_voice3),
            holder.getView(R.id.view_back_voice4),
            holder.getView(R.id.view_back_voice5),
            holder.getView(R.id.view_back_voice6),
            holder.getView(R.id.view_back_voice7),
            holder.getView(R.id.view_back_voice8),
            holder.getView(R.id.view_back_voice9),
        )

        //初始化播放item的loading
        audioTimeList.forEachIndexed { index, view ->
            if (index < audioSource.size) {
                val key = item.id + "_" + audioSource[index] + "_" + index
                val knownDuration = mapPlayDuration[key]
                if (knownDuration == null) {
                    // Only slots that carry a URL get the loading text, which the duration probe
                    // replaces once the clip is prepared.
                    view.setText(R.string.refresh_loading)
                } else {
                    // The duration is already known, so no probe runs; the slot shows the stored
                    // progress and time instead.
                    val knownPosition = mapPlayPosition[key] ?: 0L
                    view.text = DateUtils.dateMS(knownPosition / 1000) + "/" + DateUtils.dateMS(knownDuration / 1000)
                    loadProgressList[index].visibility = View.INVISIBLE
                    playSeekBarList[index].setMax(((knownDuration - 100) / 1000).toInt())
                    playSeekBarList[index].setProgress((knownPosition / 1000).toInt())
                }
            }
        }

        //初始化加载进度
        loadProgressList.forEachIndexed { index, view ->
            loadProgressList[index].indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        }

        // One MyViewControlView per player slot, index-aligned with mVideoList so slot i's
        // controls report slot i's progress.
        val viewControls = mutableListOf<MyViewControlView>()
        //添加每个播放的MyViewControlView
        for ((index, videoView) in mVideoList.withIndex()) {
            // A new controller is built on every bind and replaces the one the VideoView had
            // before.
            val videoController = StandardVideoController(context)
            val myViewControlView = MyViewControlView(context)
            videoController.addControlComponent(myViewControlView)
            videoView.setVideoController(videoController)
            // MyViewControlView myViewControlview的位置和item绑定
            viewControls.add(index, myViewControlView)
        }
        // Overwrites this position's entry, so a click reads the controls attached in the latest
        // bind of the row.
        mapViewControl[layoutPosition] = viewControls

        //重新加载了播放页面时
        if (LastPlayItem != -1) {
            // Only the row named by setLastCurrent is reset; other rows keep their players.
            if (layoutPosition == LastPlayItem) {
                //里面所有播放器释放
                for (item in mVideoList) {
                    item.release()
                }
                //刷新页面后里面的播放状态切换为播放
                for (item in playStateList) {
                    // Every slot shows the play icon again, matching the released players.
                    item.setImageResource(R.mipmap.user_comment_play)
                }
            }
        }

        //页面切换时
        if (type == "1") {
            // "1" releases every player in the row, dropping any playback in progress.
            for (item in mVideoList) {
                item.release()
            }
        }else if (type == "2") {
            // "2" only pauses, so startPlay can resume from the same point on the next tap.
            for (item in mVideoList) {
                item.pause()
            }
        }

        //图片判断
        when(picsList.size) {
            // No pictures: both picture rows stay hidden.
            0 -> {}
            // One to five pictures need only the first picture row.
            1,2,3,4,5 -> {
                holder.setGone(imgLoutList[0], false)
            }
            // Six to ten pictures need both rows; for example, seven pictures show both rows with
            // slots 1 to 7 visible.
            6,7,8,9,10 -> {
                holder.setGone(imgLoutList[0], false)
                holder.setGone(imgLoutList[1], false)
            }
        }

        //音频列表监听
        for ((index, audioUrl) in audioSource.withIndex()) {
            // Shows the audio block for this slot; blocks past audioSource.size stay hidden from
            // the reset above.
            holder.setGone(audioConstraints[index], false)

            //未记录播放时长时
            if (mapPlayDuration[item.id + "_" + audioUrl + "_" + index] == null) {
                //预先填入数据
                mVideoList[index].setUrl(audioUrl)
                // Starting the player is only a probe for the duration. The key is id_url_index,
                // for example "12_u.mp3_0", and it is filled only by startPlay's control listener.
                // Until a clip has reported a non-zero duration while playing, every bind probes
                // it again.
                mVideoList[index].start()
                //进入页面获取时长
                mVideoList[index].setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
                    override fun onPlayerStateChanged(playerState: Int) {}

                    override fun onPlayStateChanged(playState: Int) {
                        TSLog.e("TrainAnalyzeActivity", "===duration==playState==" + playState)
                        when (playState) {
                            BaseVideoView.STATE_IDLE -> {} // 此时处于播放器初始状态,该状态时并没有真正去播放视频
                            BaseVideoView.STATE_PREPARING -> {
                                // Spinner while preparing; a click is refused while it is visible.
                                loadProgressList[index].visibility = View.VISIBLE
                            } // 准备中
                            BaseVideoView.STATE_PLAYING -> {
                                // If the probe gets as far as playing, the player is released so
                                // the clip is not heard.
                                mVideoList[index].release()
                            }
                            BaseVideoView.STATE_PREPARED -> {
                                // Marks the URL as playable for the click gate below; the same URL
                                // can be added more than once, which the contains check tolerates.
                                loadState.add(audioUrl)
                                loadProgressList[index].visibility = View.INVISIBLE
                                TSLog.e("TrainAnalyzeActivity", "===duration====" + mVideoList[index].duration)
                                // The duration is in milliseconds and is divided to seconds before
                                // formatting; for example, 95000 ms gives 95.
                                audioTimeList[index].text = "00:00/" + DateUtils.dateMS(mVideoList[index].duration / 1000)
                                // Releases the player once the duration is known, so the probe
                                // never keeps the player running.
                                mVideoList[index].release()
                            } // 播放准备就绪
                            BaseVideoView.STATE_BUFFERING -> {}
                            BaseVideoView.STATE_BUFFERED -> {} // 重新缓冲
                            BaseVideoView.STATE_PAUSED -> {} // 此时播放器暂停
                            BaseVideoView.STATE_PLAYBACK_COMPLETED -> {} // 播放结束
                            BaseVideoView.STATE_ERROR -> {} // 此时播放发生错误
                        }
                    }
                })
            }

            //播放完成
            if (playComleteUrl.contains(audioUrl)) {
                // Set on every bind because backgrounds are recycled with the holder: finished
                // clips get the completed background, all others the bubble.
                animateLoutList[index].setBackgroundResource(R.drawable.bg_play_complete)
            }else {
                animateLoutList[index].setBackgroundResource(R.drawable.comment_bubble_right)
            }
        }

        //图片监听
        for ((index, item) in picsList.withIndex()) {
            // Makes the slot visible and loads the picture into it through GlideEngine.
            holder.setVisible(imgViewList[index], true)
            GlideEngine.createGlideEngine().loadImageplace(context, item, holder.getView(imgViewList[index]))

            holder.getView<View>(imgViewList[index]).setOnClickListener {
                // Opens the picture viewer with the row's full picture list and the tapped index,
                // under the key "positon" as spelled.
                context.startActivity(Intent(context, BitmapPictureActivity::class.java).apply {
                    putStringArrayListExtra("imageList", picsList as ArrayList<String>)
                    putExtra("positon", index)
                })
            }
        }

        //播放状态监听
        playStateList.forEachIndexed { index, items ->
            items.setOnClickListener { it ->
                if (FastClickUtil.notFastClick(it)) {
                    // Plays only if the probe has recorded this URL and the loading spinner is not
                    // showing; otherwise a toast says loading is not finished.
                    if (loadState.contains(audioSource[index]) && loadProgressList[index].visibility != View.VISIBLE) {
                        // The host is told about the row before playback is toggled.
                        mListener?.playItemAudio(layoutPosition)
                        //当前播放的item的位置
                        currPos = index
                        // Passes the clip's key parts, its slot views and the controls stored for
                        // this row in mapViewControl.
                        startPlay(item.id, layoutPosition, index, mVideoList[index], audioSource[index], playSeekBarList[index], playStateList[index], audioTimeList[index], mapViewControl[layoutPosition]!![index], animateLoutList[index], loadProgressList[index])
                        // Tapping a different slot pauses the previous one and resets its icon;
                        // tapping the same slot leaves the toggle to startPlay.
                        if (lastPos != -1 && currPos != lastPos) {
                            mVideoList[lastPos].pause()
                            playStateList[lastPos].setImageResource(R.mipmap.user_comment_play)
                        }
                        // The slot just tapped becomes the one a later tap in another slot pauses.
                        lastPos = currPos
                    }else {
                        ToastUtils.show(context.getString(R.string.load_not_complete))
                    }
                }
            }
        }
    }

    //记录每个播放的视频暂停位置
    private fun startPlay(
        s: String,
        pos: Int,
        index: Int,
        mVideoView: VideoView,
        url: String,
        progress: CustomProgressBar,
        state: AppCompatImageView,
        time: AppCompatTextView,
        myViewControl: MyViewControlView,
        view: View,
        progressBar: ProgressBar
    ) {
        //设置控制监听
        myViewControl.setListener { duration, position ->
            TSLog.e("myViewControl", "======position====" + position + "=====duration=====" + duration)
            // A non-zero duration is stored with the position. Max is (duration-100)/1000 in whole
            // seconds, so 30000 ms gives 29 and position 15000 ms gives 15.
            if (duration != 0) {
                //播放过的
                mapPlayDuration[s + "_" + url + "_" + index] = duration.toLong()
                mapPlayPosition[s + "_" + url + "_" + index] = position.toLong()
                progress.setMax((duration - 100) / 1000)
                progress.setProgress(position / 1000)
                time.setText(DateUtils.dateMS(position.toLong() / 1000) + "/" + DateUtils.dateMS(duration.toLong() / 1000))
            }else {
                //从暂停处继续播放
                val itemDuration = mapPlayDuration[s + "_" + url + "_" + index]
                // With a zero duration, only the position is stored; the time text uses the
                // duration stored earlier and is skipped if none was stored.
                mapPlayPosition[s + "_" + url + "_" + index] = position.toLong()
                progress.setProgress(position / 1000)
                if (itemDuration != null) {
                    time.setText(DateUtils.dateMS(position.toLong() / 1000) + "/" + DateUtils.dateMS(itemDuration / 1000))
                }
            }
        }

        // URL and progress manager are set again on every tap, before the play state is checked.
        mVideoView.setUrl(url)
        mVideoView.setProgressManager(ProgressManagerImpl())
        //播放器进度
        val position = mapPlayPosition[s + "_" + url + "_" + index]
        //断点续播
        if (mVideoView.currentPlayState == BaseVideoView.STATE_PAUSED) {
            //暂停的播放器重新启动
            mVideoView.resume()
            // A paused player resumes and shows the pause icon.
            state.setImageResource(R.mipmap.user_comment_pause)
        } else if (mVideoView.currentPlayState == BaseVideoView.STATE_PLAYING) {
            //播放中的暂停
            mVideoView.pause()
            // A playing player is paused, so the same icon acts as a toggle.
            state.setImageResource(R.mipmap.user_comment_play)
        } else {
            //要继续播放的视频
            state.setImageResource(R.mipmap.user_comment_pause)
            // Any other state, such as idle after a release, starts the player.
            mVideoView.start()
        }

        //监听播放状态
        mVideoView.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            // Installed on every tap and used instead of the probe listener from convert; it only
            // logs player-mode changes.
            override fun onPlayerStateChanged(playerState: Int) {
                TSLog.e("TrainAnalyzeActivity", "========onPlayerStateChanged=======" + playerState)
            }

            override fun onPlayStateChanged(playState: Int) {
                TSLog.e("TrainAnalyzeActivity", "========onPlayStateChanged=======" + playState)
                when(playState) {
                    BaseVideoView.STATE_PAUSED -> {
                        state.setImageResource(R.mipmap.user_comment_play)
                    }
                    BaseVideoView.STATE_PLAYING -> {
                        // Playing means loading is done, so the spinner is hidden.
                        progressBar.visibility = View.INVISIBLE
                        state.setImageResource(R.mipmap.user_comment_pause)
                    }
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        // On completion the host is notified, the URL is recorded for the
                        // completed background on later binds, and the player is released, so the
                        // next tap starts it again from idle.
                        mListener?.playFinish(url)
                        playComleteUrl.add(url)
                        view.setBackgroundResource(R.drawable.bg_play_complete)
                        state.setImageResource(R.mipmap.user_comment_play)
                        mVideoView.release()
                    }
                    BaseVideoView.STATE_ERROR -> {}
                }
            }
        })
    }

    /**
     * Passes straight to the base adapter; payloads get no special handling here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }
}
