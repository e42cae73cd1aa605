/*
 * Hosts a payment checkout page in an embedded web view and turns what the page does into a single
 * true or false payment result posted on the "pay_result_back" LiveDataBus channel. startThis
 * passes an OrderData whose token is the first URL loaded. The web view client watches every
 * navigation and resource request: URLs matching the decrypted prefixes are handed to external
 * apps, and URLs containing "recharge" plus a status end the screen. The isSkip flag links the
 * client to onResume, so coming back from an external app is also reported as a result.
 */
package com.ts.bj.libcommon.pay.payermax

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.LogUtils
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.OrderData
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.AES
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil

import java.io.Serializable

class PayWebActivity : BaseActivity<PayerMaxViewModel>() {
    var close: AppCompatImageView? = null
    var mAgentWeb: AgentWeb? = null
    var bean: OrderData? = null
    var mTitle: AppCompatTextView? = null
    /**
     * Set to true only after an external app has been started for the payment; onResume reads it,
     * reports true and closes the screen, and every fallback path resets it to false.
     */
    private var isSkip=false

    //在WebChromeClient中实现多窗口的支持
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        //创建新窗口
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // The new WebView shares the opener's client, so the URL routing and result checks
            // below also apply to pop-up windows.
            val newView = WebView(view.context)
            newView.setWebViewClient(view.webViewClient)
            setWebSettings(newView.settings)
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = newView
            // Passing the view through the transport and sending the message is how WebView
            // receives the child window; returning true tells it a window was created.
            resultMsg.sendToTarget()
            return true
        }
    }

   private val mWebViewClient = object : WebViewClient() {
       // Each of these strings is computed once, on first access, by AES.Decrypt from a fixed
       // string and key; they are then used as URL prefixes, substrings or package names in the
       // checks below.
       private val decryptedUrlToken1: String by lazy {
           AES.Decrypt("CZro74pHlw+/IYvqaAHcjhHI3FZTyDS3JxYJ7gmmLpdTCboDOGhso/RgBCm4s9r67kJi+0ajRCC/5anJbRgShQ==", "1bc29b36f623ba82")
       }

       private val decryptedUrlToken2: String by lazy {
           AES.Decrypt("d+KwSbeoeWTvRhra5cWf4FPeJKGJ4lE3z//FmtGYTRTDrPs5q6MFu9SuQJretoLIyaaRI50bWCqLqesmygKVqQ==", "1bc29b36f623ba82")
       }

       private val decryptedUrlToken3: String by lazy {
           AES.Decrypt("d+KwSbeoeWTvRhra5cWf4FPeJKGJ4lE3z//FmtGYTRTDrPs5q6MFu9SuQJretoLI4dv5JCSfsBGWQxsu9lBffw==", "1bc29b36f623ba82")
       }

       private val decryptedUrlToken4: String by lazy {
           AES.Decrypt("JvrjlFaMOsyOeMlyh182mmckp+8pA/RZk2SZoF6uJDo=", "1bc29b36f623ba82")
       }

       private val decryptedUrlToken5: String by lazy {
           AES.Decrypt("J95J/7cEPc/7Mqx+F7U9dA==", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel1: String by lazy {
           AES.Decrypt("sKft5iMfaziCSCCeYq4y7MQhps75l7I5mW+slP4Hb9RxZ0dtuWb6y5xLrSZPR1z3", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel2: String by lazy {
           AES.Decrypt("tUaPfqdJ9vZ98i2GzbYVpuUX+wxzWn6CyiYBlkuW3Eg=", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel3: String by lazy {
           AES.Decrypt("Rekk8SA8keBWbl7jaWZDDCLCqFZTnzd2YJp+LYrnww0=", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel4: String by lazy {
           AES.Decrypt("J/8zq4F+TbLGlzwGQiWkPw==", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel5: String by lazy {
           AES.Decrypt("0g3tCepQaL0pCO0kCN+Omw==", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel6: String by lazy {
           AES.Decrypt("Zst8C27KY58a1Zb7O0sz3Q==", "1bc29b36f623ba82")
       }

       private val decryptedUrlLabel7: String by lazy {
           AES.Decrypt("GUX88kPeIkk2avYoYwQ+671pBf4Uso6QHv9FdewTzHs=", "1bc29b36f623ba82")
       }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request yields the text "null", which matches no prefix and has no status, so
            // it only reaches the default handling.
            val url = request?.url.toString()
            LogUtils.i(TAG, "shouldOverrideUrlLoading url=$url")

            // 判断是否需要去拉起其他APP
            if (url.startsWith(decryptedUrlToken4) || url.startsWith(decryptedUrlToken5)) {
                // Prefix checks run in this order, so a URL matching both this pair and
                // decryptedUrlToken1 is handled here.
                return handleSpecialUrl(view, url, decryptedUrlLabel5)
            }

            if (url.startsWith(decryptedUrlToken1)) {
                return handleToken1Url(view, url)
            }

            // This branch does not return, so afterwards the URL still goes through the result
            // check and the default handling below.
            if (url.startsWith(decryptedUrlLabel6)) {
                if (isAppInstalled(decryptedUrlLabel7)) {
                    view?.loadUrl(url)
                } else {
                    showToast(getString(R.string.app_no_install))
                }
            }

            // The order's own token URL is skipped so that the first page load is never treated as
            // a result.
            if (url != bean?.token) {
                handlePaymentResult(url)
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        // WebView calls this for every request, sub-resources included, so a status URL fetched in
        // the background also ends the screen.
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            val url = request?.url.toString()
            if (url != bean?.token) {
                handlePaymentResult(url)
            } else {
                try {
                    // Only when the request is the token URL itself: if the token contains
                    // decryptedUrlLabel4 and the decryptedUrlLabel3 package is installed, the
                    // token is opened outside the web view, and onResume later reports the result.
                    if (bean?.token?.contains(decryptedUrlLabel4) == true) {
                        if (isAppInstalled(decryptedUrlLabel3)) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(bean?.token)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
                            isSkip = true
                        } else {
                            isSkip = false
                        }
                    } else {
                        isSkip = false
                    }
                } catch (e: Exception) {
                    isSkip=false
                    // Any failure, such as no activity being able to open the token, falls back to
                    // normal loading with no external hand-off recorded.
                    return super.shouldInterceptRequest(view, request)
                }
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
            return super.shouldOverrideKeyEvent(view, event)
        }

        // Returns true on every path, so WebView never loads the URL itself; the page is loaded
        // here only when the package is missing, the parse gives no intent, or an exception is
        // thrown.
        private fun handleSpecialUrl(view: WebView?, url: String, packageName: String): Boolean {
            try {
                if (isAppInstalled(packageName)) {
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    if (intent != null) {
                        // A page-supplied intent may only reach browsable activities
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        view?.context?.startActivity(intent)
                        isSkip = true
                        return true
                    }
                }
                isSkip = false
                view?.loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
                isSkip = false
                view?.loadUrl(url)
            }
            return true
        }

        private fun handleToken1Url(view: WebView?, url: String): Boolean {
            // The original URL is encoded by AES.doubleEncode and appended to decryptedUrlLabel1,
            // forming the URL that is handed to another app.
            var newUrl = decryptedUrlLabel1 + AES.doubleEncode(url)
            try {
                LogUtils.e(TAG, "ACTION_VIEW url=$newUrl")
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
                isSkip = true
            } catch (e: Exception) {
                isSkip = false
                if (url.startsWith(decryptedUrlToken3)) {
                    view?.loadUrl(url)
                } else {
                    // The decryptedUrlToken1 prefix is swapped for decryptedUrlToken2 and
                    // decryptedUrlLabel2 is appended before loading.
                    newUrl = replaceUrlPrefix(url, decryptedUrlToken1, decryptedUrlToken2)
                    view?.loadUrl("$newUrl$decryptedUrlLabel2")
                }
            }
            return true
        }

        private fun handlePaymentResult(url: String) {
            // Both substrings must appear: "…/recharge?status=SUCCESS" posts true and
            // "…/recharge?status=FAILED" posts false, while a URL with a status but no "recharge"
            // is ignored.
            if (url.contains("recharge") && url.contains("status=SUCCESS")) {
                LiveDataBus.get().with("pay_result_back").postValue(true)
                finish()
            } else if (url.contains("recharge") && url.contains("status=FAILED")) {
                LiveDataBus.get().with("pay_result_back").postValue(false)
                finish()
            }
        }

    }
    override fun initData() {
        // The "bean" extra written by startThis is required; if it is missing, casting null to
        // OrderData throws.
        bean=intent.getSerializableExtra("bean") as OrderData
        close?.setOnClickListener {
            // The back control first steps back through the page history and closes the screen
            // only when there is no earlier page.
            if (!(mAgentWeb?.webCreator?.webView?.canGoBack() == true)) {
                finish()
            } else {
                mAgentWeb?.back()
            }
        }
        initWebView()
        // Needs initView to have run first; if mTitle is still null, the !! throws.
        mTitle!!.text = getString(R.string.recharge_method_title)
    }

    override fun initViewModel(): PayerMaxViewModel {
        return ViewModelProvider(this).get(PayerMaxViewModel::class.java)
    }

    override fun layoutId(): Int {
       return R.layout.activity_web
    }

    override fun loadFail(errorCode: Int) {

    }

    override fun initDataObserver() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        close = findViewById(R.id.iv_black)
        mTitle = findViewById(R.id.tv_title)
    }

    override fun onResume() {
        super.onResume()
        if (isSkip) {
            // The flag is cleared before posting, so one trip to an external app produces only one
            // result.
            isSkip = false
            LiveDataBus.get().with("pay_result_back").postValue(true)
            finish()
        }
    }

    private fun initWebView() {
        // With no order no web view is built, so the screen shows only its static layout.
        if (bean != null) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            params.topMargin = UIUtil.dip2px(0)
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(findViewById<ViewGroup>(R.id.lin_web), params)
                    .useDefaultIndicator()
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .setMainFrameErrorView(com.ts.bj.libcommon.R.layout.agentweb_error_page,-1)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setWebLayout(null)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                .go(bean!!.token)

        }
    }

    /**
     * Applied only to the child WebViews made in onCreateWindow; the main view keeps the settings
     * AgentWeb sets up.
     */
    private fun setWebSettings(webSettings: WebSettings) {
        webSettings.javaScriptEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    }
    override fun getLoadTarget(): Any {
        return  findViewById<View>(R.id.loading_layout)
    }
    /**
     * replaceFirst replaces the first match, and startsWith guarantees that match is the prefix:
     * for example "ab/x" with old "ab" and new "cd" becomes "cd/x", while "zz/x" is returned as
     * is.
     */
    private fun replaceUrlPrefix(input: String, oldPrefix: String, newPrefix: String): String {
        return if (input.startsWith(oldPrefix)) {
            input.replaceFirst(oldPrefix, newPrefix)
        } else {
            input
        }
    }
    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * turned into false; other exceptions are not caught here.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            BaseApplication.sInstance.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            TSLog.e(TAG, "shouldInterceptRequest  NameNotFoundException = ${e.message}")
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
       window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
    companion object {

        const val TAG = "PayWebActivity"

        /**
         * Wraps the order as a Serializable under the key "bean", the same key initData reads
         * back.
         */
        fun startThis(context: Context, bean: OrderData) {
            val intent = Intent(context, PayWebActivity::class.java).apply {
                putExtra("bean", bean as Serializable)
            }
            context.startActivity(intent)
        }
    }

}
