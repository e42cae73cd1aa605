/*
 * Shows a centered notice that cannot be cancelled, with the given text and a seconds counter, and
 * closes itself when the counter runs out. initView, called from onCreate, starts the timer. The
 * OK button and timer expiry both go through the overridden dismiss, which cancels the timer
 * before closing.
 */
package com.ts.bj.libcommon.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.common.CountDownTimer

/**
 * 匹配被拒提示弹框，倒计时结束后自动关闭
 *
 */
class MatchingRefusedDialog(
    context: Context,
    val tipContent: String,
    val time: Long
) :
    AppCompatDialog(context, R.style.dialogstyle) {

    private var mContentTv: TextView? = null
    private var mShowTimerTv: TextView? = null
    private var mConfirmBtn: TextView? = null

    private var mContext: Context? = null
    private var mCountDownTimer: CountDownTimer? = null

    init {
        window!!.also {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // Side padding of 20dp keeps the full-width window from touching the screen edges.
            it.decorView.setPadding(UIUtil.dip2px(20), 0, UIUtil.dip2px(20), 0)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            val wl = it.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            wl.gravity = Gravity.CENTER
            it.attributes = wl
        }
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_matching_refused, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View) {
        mContentTv = view.findViewById(R.id.content_tv)
        mShowTimerTv = view.findViewById(R.id.time_tv)
        mConfirmBtn = view.findViewById(R.id.ok_btn)

        mContentTv?.text = tipContent

        mConfirmBtn?.setOnClickListener {
            // Disabled so a second tap cannot trigger another dismiss.
            mConfirmBtn?.isEnabled = false
            dismiss()
        }

        // time is given in seconds, so 5 becomes 5000 ms with one tick per second. The label shows
        // whole seconds left, rounded down.
        val myTime = time * 1000L
        mCountDownTimer = object : CountDownTimer(myTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                mShowTimerTv?.text = "${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                mShowTimerTv?.text = "0"
                dismiss()
            }
        }
        mCountDownTimer?.start()
    }

    override fun dismiss() {
        // Cancelling first keeps onFinish from calling dismiss again after a manual close.
        mCountDownTimer?.cancel()
        super.dismiss()
    }
}
