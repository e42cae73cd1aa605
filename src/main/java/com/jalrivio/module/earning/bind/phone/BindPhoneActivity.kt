/*
 * Verifies the user's phone by SMS code. The number and country prefix come from the launching
 * intent. The send button asks BindPhoneViewModel for a code, and a successful send starts a
 * 60-second resend lockout. The bind button submits the typed code. Once the view model reports a
 * verified code, the activity posts on liveDataBusBindVerifyCode so the caller can finish its own
 * submission, then closes.
 */
package com.jalrivio.module.earning.bind.phone

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jalrivio.module.earning.R
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus

class BindPhoneActivity : BaseActivity<BindPhoneViewModel>(){

    var loadingView:View? = null
    var sendBtn: TextView? = null
    var mCountDownTimer: CountDownTimer? = null

    var mobileStr = ""
    var phonePrefix = ""

    override fun layoutId() = R.layout.activity_earning_bind_phone

    override fun initViewModel(): BindPhoneViewModel {
        return ViewModelProvider(this).get(BindPhoneViewModel::class.java)
    }

    override fun initView() {
        setImmerseLayout(findViewById(R.id.title_layout))

        findViewById<View>(R.id.back_iv).setOnClickListener{finish()}

        sendBtn = findViewById(R.id.send)

        loadingView = findViewById(R.id.loading_layout)

        // Prefix and number are joined with no separator, so prefix 1 and number 5550100 are sent
        // as 15550100.
        sendBtn?.setOnClickListener {
            hideKeyboard()
            viewmodel.sendSMS(phonePrefix + mobileStr)
        }
        // An empty code is ignored silently: no request is made and no toast is shown.
        findViewById<View>(R.id.bind_btn).setOnClickListener {
            val code = findViewById<EditText>(R.id.verify_code).text
            if (!code.isNullOrEmpty()){
                viewmodel.codeVerfy(code.toString())
            }
        }
    }

    override fun initData() {

        mobileStr = intent.getStringExtra("mobile").toString()
        phonePrefix = intent.getStringExtra("phonePrefix").toString()

        findViewById<TextView>(R.id.phone).text = mobileStr
        findViewById<TextView>(R.id.code).text = "+$phonePrefix"

        // Any emission starts the countdown, whatever its content.
        viewmodel.sendSmsStatus.observe(this){
            startDowntime()
        }
        viewmodel.codeVerifyStatus.observe(this){
            SingleEventLiveDataBus.get().with("liveDataBusBindVerifyCode").postValue("1")
            finish()
        }
    }

    override fun initDataObserver() {
    }

    override fun getLoadTarget(): Any = loadingView ?: this

    override fun loadFail(code: Int) {
    }

    private fun startDowntime() {
        // Ticks once a second for 60 seconds, keeping the button disabled and showing the
        // remaining seconds. onFinish restores the plain label and re-enables the button.
        mCountDownTimer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                sendBtn?.text =
                    getString(R.string.earning_resend) + " " + millisUntilFinished / 1001 + "S"
                sendBtn?.isEnabled = false
            }

            override fun onFinish() {
                sendBtn?.text = getString(R.string.earning_resend)
                sendBtn?.isEnabled = true
            }
        }.start()
    }

    override fun needFitsSystemWindow(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a running countdown so its callbacks no longer update this activity's
        // views after it is destroyed.
        mCountDownTimer?.cancel()
    }
}
