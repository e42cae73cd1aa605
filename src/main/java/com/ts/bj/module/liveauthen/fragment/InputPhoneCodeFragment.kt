/*
 * Shows the SMS verification step of the phone-binding flow: a code-entry widget, a confirm button
 * and a resend button driven by a countdown. On view creation a CountDownHelper is started and
 * this fragment receives its ticks and its finish callback, which keep the resend button disabled
 * and show the remaining time, then enable it. Complete input from PhoneCode is stored in mCode
 * and reveals the confirm button, which hands the code to the host activity's verifySms. Resending
 * calls the host's view model and starts a fresh countdown only from its callback.
 */
package com.ts.bj.module.liveauthen.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.ts.bj.libcommon.utils.CountDownHelper
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.view.PhoneCode
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.activity.LiveBindPhoneActivity
import com.ts.bj.module.liveauthen.viewModel.LiveBindPhoneViewModel

class InputPhoneCodeFragment : Fragment(), CountDownHelper.OnCountDownListener,
    CountDownHelper.OnFinishListener {

    /**
     * Set in onAttach, so it is available to every later lifecycle call.
     */
    lateinit var mContext: Context
    lateinit var mActivity: LiveBindPhoneActivity
    var countDownHelper: CountDownHelper? = null
    var mCode:String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast assumes the host is LiveBindPhoneActivity; any other host throws
        // ClassCastException when attached.
        this.mActivity = context as LiveBindPhoneActivity
        this.mContext = context
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_live_input_phone_code, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the resend button is disabled before the countdown starts.
        initView()
        initData()
    }

    override fun onDestroyView() {
        countDownHelper?.stop()
        countDownHelper?.setCountDownListener(null)
        countDownHelper = null
        super.onDestroyView()
    }

    private fun initData() {
        countDownHelper = CountDownHelper(60, 1).apply {
            setCountDownListener(this@InputPhoneCodeFragment)
            setOnFinishListener(this@InputPhoneCodeFragment)
            start()
        }
        // The confirm button stays hidden until PhoneCode reports a complete code.
        view!!.findViewById<AppCompatTextView>(R.id.btn_again_phone)
            .setVisibility(View.INVISIBLE)
        }

    private fun initView() {
        view!!.findViewById<AppCompatTextView>(R.id.count_down).setEnabled(false)
        view!!.findViewById<PhoneCode>(R.id.phone_code).apply {
            setOnInputListener(object : PhoneCode.OnInputListener {
                override fun onSucess(code: String?) {
                    TSLog.i("InputPhoneCodeFragment=====","code===="+code)
                    // Stores the finished code for the confirm button; a null code would throw
                    // here.
                    mCode = code!!
                    view!!.findViewById<AppCompatTextView>(R.id.btn_again_phone)
                            .setVisibility(View.VISIBLE)
                }

                override fun onInput() {
                    // Any edit after a complete code hides confirm again until the code is
                    // complete once more.
                    view!!.findViewById<AppCompatTextView>(R.id.btn_again_phone)
                        .setVisibility(View.INVISIBLE)
                }
            })
        }
        // The countdown is not restarted here; it restarts only when setSmsSend invokes its
        // callback.
        view!!.findViewById<AppCompatTextView>(R.id.count_down).setOnClickListener {
            TSLog.i("InputPhoneCodeFragment=====","mobile==="+mActivity.viewmodel.mob)
            (mActivity.viewmodel as LiveBindPhoneViewModel).setSmsSend(mActivity.viewmodel.mob) {
                // Restart the countdown once the code has been sent again
                countDownHelper = CountDownHelper(60, 1).apply {
                    setCountDownListener(this@InputPhoneCodeFragment)
                    setOnFinishListener(this@InputPhoneCodeFragment)
                    start()
                }
            }
        }
        view!!.findViewById<AppCompatTextView>(R.id.btn_again_phone).setOnClickListener {
            // mCode starts empty, so tapping confirm before any complete input does nothing. A code
            // sent for checking stops the countdown, whose ticks would outlive the finished screen.
            if(!StringUtils.isSpace(mCode)) {
                mActivity.verifySms(mCode)
                countDownHelper?.stop()
            }
        }

    }

    /**
     * Called once per tick with the remaining time as text.
     */
    override fun countdown(time: String) {
        if(view!!.findViewById<AppCompatTextView>(R.id.count_down) != null){
            view!!.findViewById<AppCompatTextView>(R.id.count_down).setEnabled(false)
            // For time "42" the label reads "Get code again(42)", with the bracketed part in a
            // coloured font.
            val htmlText = StringUtils.getHtmlText("Get code again" + "<font color='#FF6467'>(" + time + ")</font>")
            view!!.findViewById<AppCompatTextView>(R.id.count_down).setText(htmlText)
        }
    }

    /**
     * Runs when the countdown ends and makes resending possible again.
     */
    override fun countFinish() {
        if(view!!.findViewById<AppCompatTextView>(R.id.count_down) != null) {
            view!!.findViewById<AppCompatTextView>(R.id.count_down).setEnabled(true)
            view!!.findViewById<AppCompatTextView>(R.id.count_down).setText(R.string.again_code)
        }
        // Drops the finished helper so that a resend builds a new one instead of reusing it.
        if (countDownHelper != null) {
            countDownHelper!!.stop()
            countDownHelper!!.setCountDownListener(null)
            countDownHelper = null
        }
    }
}
