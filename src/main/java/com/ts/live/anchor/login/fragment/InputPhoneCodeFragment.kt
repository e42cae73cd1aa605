/*
 * Drives the phone-login step where the user enters a verification code, and is hosted by
 * PhoneLoginActivity, whose view model carries the number, prefix and send method. When the view
 * is created it starts a CountDownHelper and observes an event-bus channel that delivers a code
 * sent by WhatsApp. That code is filled in and verified at once. The countdown/countFinish
 * callbacks relabel the resend button on each tick and restore it at the end. countDownHelper is
 * shared state: each send replaces it, and finishing or a send error stops it and clears it.
 */
package com.ts.live.anchor.login.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ts.bj.libcommon.livedatas.SingleEventLiveDataBus
import com.ts.bj.libcommon.utils.CountDownHelper
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.PhoneCode
import com.ts.live.anchor.login.PhoneLoginActivity
import com.ts.live.anchor.login.R
import kotlinx.android.synthetic.main.fragment_input_phone_code.*

class InputPhoneCodeFragment : Fragment(), CountDownHelper.OnCountDownListener,
    CountDownHelper.OnFinishListener {

    private var mCode = ""
    private var countDownHelper: CountDownHelper? = null
    private var times: Int = 0
    private lateinit var mContext: Context
    lateinit var mActivity: PhoneLoginActivity
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the host is a PhoneLoginActivity.
        mActivity = context as PhoneLoginActivity
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_input_phone_code, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        countDownHelper = CountDownHelper(60, 1)
        countDownHelper?.setCountDownListener(this)
        countDownHelper?.setOnFinishListener(this)
        countDownHelper?.start()
        whatsapp_code.text = String.format(
            getString(R.string.whatsapp_get_code),
            "(+" + mActivity.viewmodel.mobilePrefix + ")" + mActivity.viewmodel.mob
        )
        btn_again_phone.visibility = View.INVISIBLE

        // The observer is tied to the view's lifecycle. It ignores payloads that are not
        // Strings. A String is shown in the code box, stored, submitted through verifySms and ends
        // the countdown.
        SingleEventLiveDataBus.get().with("getWhatsAppCodeSuccess").observe(viewLifecycleOwner) {
            if(it is String) {
                phone_code.code = it
                mCode = it
                mActivity.verifySms(mCode)
                countDownHelper?.stop()
            }
        }
    }

    private fun initView() {
        count_down.isEnabled = false
        // While the user is still typing, the verify button stays hidden. Once PhoneCode reports a
        // complete code, it is stored and the button appears. The !! throws if that callback
        // passes null.
        phone_code.onInputListener = object : PhoneCode.OnInputListener {
            override fun onInput() {
                btn_again_phone.visibility = View.INVISIBLE
            }

            override fun onSucess(code: String?) {
                mCode = code!!
                btn_again_phone.visibility = View.VISIBLE
            }
        }
        count_down.setOnClickListener {
            // Disabling the button before the request blocks repeated sends. On success the button
            // stays disabled until countFinish runs.
            count_down.isEnabled = false
            times += 1
            mActivity.viewmodel.setSmsLoginSend(mActivity.viewmodel.mob,
                mActivity.viewmodel.mobilePrefix,
                sucess = { successInfo ->
                    mActivity.viewmodel.sendMethod = successInfo.method
                    countDownHelper = CountDownHelper(60, 1)
                    countDownHelper?.setCountDownListener(this)
                    countDownHelper?.setOnFinishListener(this)
                    countDownHelper?.start()
                },
                fail = {
                    count_down.isEnabled = true
                    if (countDownHelper != null) {
                        // Removing the listener and dropping the helper means that no stale tick
                        // relabels the re-enabled button.
                        countDownHelper?.stop()
                        countDownHelper?.setCountDownListener(null)
                        countDownHelper = null
                    }
                })
        }
        btn_again_phone.setOnClickListener {
            // Verification is skipped when StringUtils.isSpace reports mCode as blank.
            if (!StringUtils.isSpace(mCode)) {
                mActivity.verifySms(mCode)
                countDownHelper?.stop()
            }
        }

        btn_whatsapp?.setOnClickListener {
            // The button stays disabled until countFinish re-enables it, which happens only when
            // sendMethod is "1".
            it.isEnabled = false
            mActivity.viewmodel.setSmsLoginSendWhatsApp(mActivity.viewmodel.mob, mActivity.viewmodel.mobilePrefix)
            ToastUtils.show(getString(R.string.whatsapp_tip))
            countDownHelper = CountDownHelper(60, 1)
            countDownHelper?.setCountDownListener(this)
            countDownHelper?.setOnFinishListener(this)
            countDownHelper?.start()
        }

        con_layout?.setOnClickListener {
            mActivity.hideKeyboard()
        }
    }

    override fun onDestroyView() {
        if (countDownHelper != null) {
            countDownHelper?.stop()
            countDownHelper?.setCountDownListener(null)
            countDownHelper = null
        }
        super.onDestroyView()
    }

    override fun countdown(time: String?) {
        // The synthetic view can be null once the fragment's view is gone while the countdown
        // still ticks.
        if (count_down != null) {
            count_down.isEnabled = false
            count_down.text = String.format(getString(R.string.get_code_again), time)
        }
    }

    override fun countFinish() {
        if (count_down != null) {
            // For example, sendMethod "1" shows and enables the WhatsApp button and text, and any
            // other value hides both.
            if (mActivity.viewmodel.sendMethod == "1") {
                btn_whatsapp.isEnabled = true
                whatsapp_code.visibility = View.VISIBLE
                btn_whatsapp.visibility = View.VISIBLE
            }else {
                whatsapp_code.visibility = View.INVISIBLE
                btn_whatsapp.visibility = View.INVISIBLE
            }

            count_down.isEnabled = true
            count_down.setText(R.string.again_code)
        }
        // The finished helper is released, so the next send builds a fresh one.
        if (countDownHelper != null) {
            countDownHelper?.stop()
            countDownHelper?.setCountDownListener(null)
            countDownHelper = null
        }
    }
}
