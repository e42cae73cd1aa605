/*
 * Shows a guide's detail list and plays one inline video by moving a single shared VideoView
 * between rows. initView builds the list, the player and its controller. initData then asks the
 * ViewModel for the intent's id, and the LiveData it fills is put into the adapter. startPlay puts
 * the player into a row's item_video_card container and releaseVideoView stops it. mCurPos holds
 * the playing row and mLastPos the row that onResume restarts. A row scrolled out of view releases
 * the player unless it is full screen, and onStop always releases it.
 */
package com.ts.bj.module.main.mine.guide.detail

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.mine.guide.video.AnchorGuideVideoActivity
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class AnchorGuideDetailActivity : BaseActivity<AnchorGuideDetailViewModel>() {

    var mGuideAdapter: AnchorGuidDetailAdapter? = null
    var mRecyclerView: RecyclerView? = null
    var mLinearLayoutManager: LinearLayoutManager? = null

    var mVideoView: VideoView? = null
    var mController: StandardVideoController? = null

    /**
     * A value of -1 means no row is playing.
     */
    var mCurPos = -1
    /**
     * Starts at -1, so resumeVideoView does nothing until a playing row has gone back to
     * STATE_IDLE.
     */
    var mLastPos = mCurPos

    override fun initViewModel(): AnchorGuideDetailViewModel =
        ViewModelProvider(this).get(AnchorGuideDetailViewModel::class.java)

    override fun layoutId(): Int = R.layout.activity_main_mine_anchor_guide_detail

    override fun initView() {
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            supportFinishAfterTransition()
        }
        mRecyclerView = findViewById(R.id.recycler_view)
        mGuideAdapter = AnchorGuidDetailAdapter()
        mLinearLayoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.apply {
            layoutManager = mLinearLayoutManager
            adapter = mGuideAdapter
        }
        // Only type 4 rows react to a tap. They open the video screen and pass the row's pic as
        // its cover.
        mGuideAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter.getItemViewType(position) == 4) {
                AnchorGuideVideoActivity.start(
                    this,
                    "http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4",
                    "test video",
                    (adapter as AnchorGuidDetailAdapter).getItem(position).pic
                )
            }
        }

        mRecyclerView?.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // The player is looked for as child 0 of the detached row's item_video_card, which is
            // where startPlay inserts it. A row without that container gives null and is ignored.
            // When the player is full screen it keeps playing even though its row has left the
            // screen.
            override fun onChildViewDetachedFromWindow(view: View) {
                val playerContainer: FrameLayout? = view.findViewById(R.id.item_video_card)
                val v: View? = playerContainer?.getChildAt(0)
                if (v != null && v == mVideoView && !mVideoView!!.isFullScreen) {
                    releaseVideoView()
                }
            }
        })

        mVideoView = VideoView(this)

        mVideoView?.setOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // On idle the player leaves its row and the row index moves into mLastPos, so
                    // onResume can restart the same row. For example, row 5 idles: mLastPos
                    // becomes 5 and mCurPos becomes -1.
                    BaseVideoView.STATE_IDLE -> {
                        UIUtil.removeViewFormParent(mVideoView)
                        mLastPos = mCurPos
                        mCurPos = -1
                    }
                }
            }

        })

        // 创建控制器
        mController = StandardVideoController(this)
        // A VodControlView is added to the controller. setEnableOrientation lets the controller
        // follow device rotation.
        val errorView = VodControlView(this)
        mController!!.addControlComponent(errorView)
        mController?.setEnableOrientation(true)
        mVideoView?.setVideoController(mController)
    }

    override fun initData() {
        // Without an id no request is made and the list stays empty, but the title is still set.
        val id = intent.getStringExtra("id")
        id?.let {
            viewmodel.getGuideData(id)
        }
        findViewById<AppCompatTextView>(R.id.title_tv).text = intent.getStringExtra("title")
    }

    override fun initDataObserver() {
        viewmodel.mGuideData.observe(this, {
            // A null or empty list leaves the current rows in place.
            if (!it.isNullOrEmpty()) {
                mGuideAdapter?.setNewInstance(it.toMutableList())
            }
        })
    }

    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun loadFail(errorCode: Int) {

    }

    override fun onStop() {
        super.onStop()
        releaseVideoView()
    }

    override fun onResume() {
        super.onResume()
        resumeVideoView()
    }

    /**
     * 播放上次播放的视频
     */
    private fun resumeVideoView() {
        if (mLastPos == -1)
            return
        startPlay(mLastPos)
    }

    private fun startPlay(position: Int) {
        // Asking for the row that is already playing does nothing. A different playing row is
        // released first, so the single player is never bound to two rows.
        if (mCurPos == position) return
        if (mCurPos != -1) {
            releaseVideoView()
        }
        mVideoView!!.setUrl("http://vfx.mtime.cn/Video/2019/02/04/mp4/190204084208765161.mp4") //设置视频地址

        // If the row has no laid-out view, for example because it is off screen, the method
        // returns without playing.
        val itemView = mLinearLayoutManager?.findViewByPosition(position) ?: return
        // VideoHolder stores itself in the tag of its item view, so this cast recovers the row's
        // holder.
        val holder: VideoHolder = itemView.tag as VideoHolder
        //把列表中预置的PrepareView添加到控制器中
        mController!!.addControlComponent(holder.getView<View>(R.id.prepare_view) as IControlComponent, true)
        // The player must leave its old parent before addView. Android throws when a view that
        // already has a parent is added elsewhere.
        UIUtil.removeViewFormParent(mVideoView)

        //获取要显示视频的容器
        val playerContainer = holder.getView<FrameLayout>(R.id.item_video_card)
        //将VideoView添加到要显示视频的容器
        playerContainer.addView(mVideoView, 0)
        //开始播放视频
        mVideoView!!.start()
        mCurPos = position
    }

    private fun releaseVideoView() {
        mVideoView!!.release()
        // After release, full screen is left and portrait is forced, so the screen returns to the
        // list layout even if playback ended rotated.
        if (mVideoView!!.isFullScreen) {
            mVideoView!!.stopFullScreen()
        }
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mCurPos = -1
    }
}
