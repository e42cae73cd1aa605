/*
 * Shows a top-anchored prompt that cannot be cancelled, offering to reply to a matching message or
 * give up, with a countdown that forces a timeout. After onCreate inflates the caller's layout,
 * initView wires both buttons and starts the timer. The give-up button and timer expiry each send
 * matchingReplyTimeout with a different reason, while the reply button sends matchingReply. The
 * close and timeout outcomes both go through closeMatching, which clears the account's matching
 * flag, swaps this dialog for a MatchingStopDialog on the current activity and posts "close" on
 * the bus. Analytics events are recorded alongside each request.
 */
package com.ts.bj.libcommon.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatDialog
import com.ts.bj.lib.net.transform
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.MatchingTimeoutBean
import com.ts.bj.libcommon.ext.subscribeCallback
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.UIUtil
import io.rong.common.CountDownTimer

/**
 * 神秘人开场弹框
 *
 */
class MatchingDialog(context: Context, val layoutId: Int) : AppCompatDialog(context, R.style.dialogstyleT) {

    private var mShowTimerTv: Button? = null
    private var mHiTv: Button? = null

    private var mContext: Context? = null
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Time the reply button was last pressed, in epoch milliseconds. It stays 0 until then, so
     * close and timeout events report 0 unless a reply was attempted first.
     */
    var replyTime = 0L

    /**
     * Window setup runs in the constructor so it applies before show. The dialog spans the full
     * width at the top and ignores back and outside taps, so the buttons and the timer are the
     * only exits.
     */
    init {
        window!!.also {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            it.decorView.setPadding(UIUtil.dip2px(0), 0, UIUtil.dip2px(0), 0)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            val wl = it.attributes
            wl.width = WindowManager.LayoutParams.MATCH_PARENT
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            wl.gravity = Gravity.TOP

            it.attributes = wl
        }
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View) {
        mShowTimerTv = view.findViewById(R.id.cancel_btn)
        mHiTv = view.findViewById(R.id.hi_btn)

        mShowTimerTv?.setOnClickListener {
            // Disabled before the request so repeated taps cannot send a second close; nothing
            // here enables it again.
            mShowTimerTv?.isEnabled = false
            closeRequest()
        }

        mHiTv?.setOnClickListener {
            // Disabled to block duplicate reply requests; matchReplyRequest enables it again only
            // when the request fails.
            mHiTv?.isEnabled = false
            matchReplyRequest()
        }

        val matchingConf = AccountManager.instances.matchingConf
        // The config gives seconds, and a missing config falls back to 60, so 60 × 1000 = 60000
        // ms, ticking every 1000 ms.
        val time = (matchingConf?.count_down ?: 60L) * 1000L
        mCountDownTimer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left, rounded down by integer division, e.g. 59400 ms
                // renders as 59.
                mShowTimerTv?.text = mContext?.getString(R.string.match_give_up, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // Formats with 0, then strips the literal "（0）" so the final label carries no
                // counter.
                mShowTimerTv?.text = mContext?.getString(R.string.match_give_up, 0)?.replace("（0）", "")
                timeoutRequest()
            }
        }
        mCountDownTimer?.start()
    }

    override fun dismiss() {
        // Cancelling here keeps onFinish from sending a timeout request after the dialog is gone,
        // whichever path dismissed it.
        mCountDownTimer?.cancel()
        super.dismiss()
    }

    private fun closeRequest() {
        // Success and failure both lead to closeMatching; on failure there is no server text, so
        // the local fallback string is used.
        ApiManager.api
            .matchingReplyTimeout("close")
            .transform()
            .subscribeCallback(
                { closeMatching(data = it) },
                { closeMatching() }
            )

        SensorUtils.sensorsDataFlahMatch("主动关闭神秘人消息", true)
        SensorUtils.sensorsDataMystMsg(replyTime, false, "")
    }

    private fun matchReplyRequest() {
        // Stored before the call so both callbacks report the same press time.
        replyTime = System.currentTimeMillis()
        ApiManager.api
            .matchingReply()
            .transform()
            .subscribeCallback(
                {
                    SensorUtils.sensorsDataMystMsg(replyTime, true, it.uid)
                    // Only a successful reply closes this dialog, and no stop tip is shown on this
                    // path.
                    dismiss()
                },
                {
                    mHiTv?.isEnabled = true
                    SensorUtils.sensorsDataMystMsg(replyTime, true, "")
                }
            )
    }

    private fun timeoutRequest() {
        ApiManager.api
            .matchingReplyTimeout("timeout")
            .transform()
            .subscribeCallback(
                { closeMatching(true, it) },
                { closeMatching(true) }
            )

        SensorUtils.sensorsDataFlahMatch("超时未回复神秘人消息", true)
        SensorUtils.sensorsDataMystMsg(replyTime, false, "")
    }

    /**
     * isTimeout selects the timeout text and layout instead of the manual-close ones. Non-empty
     * server text wins; otherwise a local string is formatted with fixed arguments. If mContext is
     * null and there is no server text, no tip appears and this dialog stays open, but the flag
     * and bus event still change.
     */
    private fun closeMatching(isTimeout: Boolean = false, data: MatchingTimeoutBean? = null) {
        AccountManager.instances.setIsMatching(false)
        if (isTimeout) {
            (data?.forbidden_timeout_text
                ?.takeIf { it.isNotEmpty() }
                ?: mContext?.getString(R.string.matching_timeout_tip_content, "3", "180")
                )?.also {
                    showTipDialog(it, R.layout.dialog_matching_timeout)
                }
        } else {
            (data?.forbidden_stop_text
                ?.takeIf { it.isNotEmpty() }
                ?: mContext?.getString(R.string.matching_msg_close_tip_content, "180")
                )?.also {
                    showTipDialog(it, R.layout.dialog_matching_message_close)
                }
        }
        LiveDataBus.get().with("liveDataBusMatchingAction").postValue("close")
    }

    private fun showTipDialog(content: String, layoutId: Int) {
        // Dismissing first also cancels the timer. The tip then opens on the activity reported as
        // current by the lifecycle callbacks, not on this dialog's context; if no activity is
        // current, nothing is shown.
        dismiss()
        BaseApplication.sInstance.lifecycleCallbacks.current()?.also {
            MatchingStopDialog(it, layoutId, content).show()
        }
    }
}
