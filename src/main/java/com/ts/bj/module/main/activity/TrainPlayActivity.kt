/*
 * Shows a training video inside an embedded web page. The profile bean arrives as the "ProfileOne"
 * intent extra in initData, and its video_url is loaded into an AgentWeb view attached to the
 * lin_web container. The write button passes the same bean on to LearSumActivity. The system back
 * key is ignored, so only the back icon closes the screen.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneBean
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.TrainViewModel

/**
 * Describe：
 * 播放训练视频的界面
 */
class TrainPlayActivity : BaseActivity<TrainViewModel>() {

    /**
     * Stays null when the bean is null, because initWebView builds nothing in that case.
     */
    private var mAgentWeb: AgentWeb?=null
    private var writeBtn: AppCompatTextView?=null
    /**
     * Must be assigned in initView before initWebView runs, or the lateinit access throws.
     */
    private lateinit var linWeb: LinearLayout
    /**
     * Shared by initWebView, which reads the video URL, and by the write button, which forwards
     * the bean.
     */
    private var bean: NewProfileOneBean?=null

    override fun initViewModel(): TrainViewModel {
        return ViewModelProvider(this).get(TrainViewModel::class.java)
    }


    override fun initView() {
        // Fixes the screen orientation and ignores the device sensor, so rotating the phone does
        // not rotate the player page.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        linWeb=findViewById(R.id.lin_web)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text=getString(R.string.play_video)
        writeBtn=findViewById(R.id.write_btn)
        writeBtn?.setOnClickListener {
            val intent = Intent(this, LearSumActivity::class.java)
            // The bean is forwarded under the key "bean", not the "ProfileOne" key this screen
            // reads.
            intent.putExtra("bean",bean)
            startActivity(intent)
        }
    }

    private fun initWebView() {
        // With no bean, no web view is created and nothing loads.
        bean?.also {
            // -1, -1 is MATCH_PARENT for both width and height, so the web view fills linWeb.
            val params=  LinearLayout.LayoutParams(-1, -1)
            TSLog.e("TrainPlayActivity","video_url= "+ it.video_url )
            params.topMargin = UIUtil.dip2px(0)
            // Attaches the web view to linWeb and uses the default progress indicator. It shows
            // agentweb_error_page when the main frame fails, applies strict security checks, asks
            // before opening other apps and intercepts unknown URL schemes. The last step loads
            // video_url.
            mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linWeb,params)
                .useDefaultIndicator()
                .setWebChromeClient(null)
                .setWebViewClient(null)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(null)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(it.video_url)
        }

    }

    /**
     * Empty and without a super call, so the system back button does nothing. The iv_black icon is
     * the way out.
     */
    override fun onBackPressed() {

    }
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webCreator?.webView?.destroy()
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.activity_train_play
    }

    override fun initData() {
        // The "ProfileOne" extra is required: the non-null cast throws if it is missing or has
        // another type.
        bean=intent.getSerializableExtra("ProfileOne") as NewProfileOneBean
        initWebView()
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun initDataObserver() {

    }

    override fun loadFail(code: Int) {

    }
}
