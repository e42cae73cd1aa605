/*
 * Plays a tutorial video in one screen that has a back button. start puts the url, title and thumb
 * into the launching Intent. initView finds the VideoView and builds a StandardVideoController
 * from prepare, complete, error, title, on-demand control and gesture components. initData then
 * reads the extras into the title bar, the thumbnail and the player. mThumbImageView and
 * mTitleView are set only in initVideo, so initData can fill them only after initView has run.
 */
package com.ts.bj.module.main.mine.guide.video

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.module.main.R
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.L

/**
 * 教程播放页面
 */
class AnchorGuideVideoActivity : BaseActivity<AnchorGuideVideoViewModel>() {

    /**
     * start writes the extras under these keys and initData reads them back, so both sides must
     * use the same names.
     */
    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val THUMB = "thumb"

        /**
         * 启动页面
         * @param context   Context
         * @param title     视频名称
         * @param thumb     视频图片
         * @param url       视频链接
         */
        fun start(context: Context, url: String, title: String, thumb: String) {
            val intent = Intent(context, AnchorGuideVideoActivity::class.java).apply {
                putExtra(URL, url)
                putExtra(TITLE, title)
                putExtra(THUMB, thumb)
            }
            // No new-task flag is set, so context should be an Activity.
            context.startActivity(intent)
        }
    }

    /**
     * The view fields are nullable, and every use goes through ?., so a null view makes its step
     * do nothing.
     */
    var mVideoView: VideoView? = null
    var mThumbImageView: ImageView? = null       // 视频缩略图
    var mTitleView: TitleView? = null             // 自定义title


    override fun initViewModel() =
        ViewModelProvider(this)[AnchorGuideVideoViewModel::class.java]

    override fun initView() {
        // supportFinishAfterTransition lets a shared-element return transition play if one was set
        // up.
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            supportFinishAfterTransition()
        }
        // This must be assigned before initVideo, which attaches the controller only through
        // mVideoView?.apply.
        mVideoView = findViewById(R.id.player)
        initVideo()
    }

    /**
     * Every failure code is ignored.
     */
    override fun loadFail(code: Int) {
    }

    override fun layoutId() = R.layout.activity_main_mine_anchor_guide_video

    override fun initData() {
        intent?.apply {
            val title = getStringExtra(TITLE)
            mTitleView?.setTitle(title)
            val thumb = getStringExtra(THUMB)
            // A null thumb skips the Glide load, so the PrepareView thumbnail stays as its layout
            // defines it.
            if (thumb != null) {
                mThumbImageView?.apply {
                    GlideEngine.createGlideEngine()
                        .loadImageCenterCrop(mContext, thumb, this)
                }
            }
            val url = getStringExtra(URL)
            // If the extra is missing, url is null and is passed to setUrl as is.
            mVideoView?.apply { setUrl(url) }
        }
    }

    override fun onPause() {
        super.onPause()
        mVideoView?.apply {
            // A player still preparing (state 1) is released; in any other state it is paused,
            // and onResume plays it on.
            if (this.currentPlayState == 1) {
                this.release()
            } else {
                this.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mVideoView?.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.release()
    }

    private fun initVideo() {
        // 创建控制器
        val controller = StandardVideoController(this)
        // 根据屏幕方向自动进入/退出全屏
        controller.setEnableOrientation(true)
        //准备播放界面
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        // The thumbnail is looked up inside the PrepareView's own layout, so it can only be found
        // after the PrepareView is created.
        mThumbImageView = prepareView.findViewById(R.id.thumb)
        val completeView = CompleteView(this)    //自动完成播放界面
        val errorView = ErrorView(this)    //错误界面
        mTitleView = TitleView(this)    //标题栏
        val vodControlView = VodControlView(this)  //点播控制条
        val gestureControlView = GestureView(this)//滑动控制视图

        controller.addControlComponent(prepareView)
        controller.addControlComponent(completeView)
        controller.addControlComponent(errorView)
        controller.addControlComponent(mTitleView)
        controller.addControlComponent(vodControlView)
        controller.addControlComponent(gestureControlView)

        // 是否可以滑动调节进度
        controller.setCanChangePosition(true)
        // 把控制器添加到 VideoView 中
        mVideoView?.apply {
            setVideoController(controller)
            addOnStateChangeListener(object : BaseVideoView.SimpleOnStateChangeListener() {
                override fun onPlayerStateChanged(playerState: Int) {
                }

                override fun onPlayStateChanged(playState: Int) {
                    if (playState == 3) {
                        // On play state 3, width and height are read from indexes 0 and 1 of
                        // videoSize, and 0 is logged when it is null.
                        val videoSize = mVideoView?.videoSize
                        L.d("视频宽：" + (videoSize?.get(0) ?: 0))
                        L.d("视频高：" + (videoSize?.get(1) ?: 0))
                    }
                }
            })
            // Playback is started from initView, as soon as the controller and listener are
            // attached.
            start()
        }
    }

    override fun getLoadTarget() = this

    override fun initDataObserver() {
    }
}
