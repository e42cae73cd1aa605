/*
 * The in-app web page: shows the url it is started with (terms, privacy, FAQ, banners, wallet
 * and task pages) in an AgentWeb view inside lin_web, with the page's title in the bar. The back
 * icon goes back in the page's history first and closes the screen when there is none.
 */
package com.ts.bj.libcommon.base

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.TSLog

open class WebActivity : BaseActivity<BaseVM>() {
    private var mAgentWeb: AgentWeb? = null
    private var mTitle: AppCompatTextView? = null

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            mTitle?.text = title ?: ""
        }
    }

    /** The page to show; a subclass may take it from elsewhere than the intent. */
    open fun url(): String? = intent.getStringExtra(KEY_URL)

    override fun initViewModel(): BaseVM = ViewModelProvider(this).get(BaseVM::class.java)

    override fun layoutId(): Int = R.layout.activity_web

    override fun initView() {
        mTitle = findViewById(R.id.tv_title)
        findViewById<AppCompatImageView>(R.id.iv_black)?.setOnClickListener { goBack() }
    }

    override fun initData() {
        val url = url() ?: ""
        TSLog.e("WebActivity", "open $url id=${intent.getStringExtra(KEY_ID)}")
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<ViewGroup>(R.id.lin_web),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .createAgentWeb()
            .ready()
            .go(url)
    }

    override fun initDataObserver() {}

    override fun loadFail(code: Int) {}

    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout) ?: this

    override fun onBackPressed() {
        goBack()
    }

    override fun onPause() {
        mAgentWeb?.webCreator?.webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mAgentWeb?.webCreator?.webView?.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webCreator?.webView?.destroy()
        super.onDestroy()
    }

    private fun goBack() {
        if (mAgentWeb?.webCreator?.webView?.canGoBack() == true) {
            mAgentWeb?.back()
        } else {
            finish()
        }
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_ID = "id"

        /** id is the banner the page was opened from, if any. */
        fun startThis(context: Context, url: String?, id: String? = null) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra(KEY_URL, url)
                putExtra(KEY_ID, id)
            })
        }
    }
}
