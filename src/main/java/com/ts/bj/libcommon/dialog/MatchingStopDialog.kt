/*
 * Shows a centered tip that cannot be cancelled, whose layout and text are chosen by the caller;
 * it closes only through its know_btn. MatchingDialog opens it with either the timeout layout or
 * the manual-close layout. Any layout passed in needs content_tv and know_btn for the text and
 * button to work, and a missing view is simply skipped.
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

/**
 * 匹配结束提示弹框
 *
 */
class MatchingStopDialog(
    context: Context,
    val layoutId: Int, val tipContent: String
) :
    AppCompatDialog(context, R.style.dialogstyle) {

    private var mContentTv: TextView? = null

    private var mContext: Context? = null

    /**
     * Blocking back and outside-tap cancellation leaves know_btn as the only way to close the tip.
     */
    init {
        window!!.also {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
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
        val view: View = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View) {
        // Looked up as a plain View, so any clickable view type with this id works.
        view.findViewById<View>(R.id.know_btn)?.setOnClickListener {
            dismiss()
        }
        mContentTv = view.findViewById(R.id.content_tv)
        // Set after inflation because the text arrives through the constructor, not the layout.
        mContentTv?.text = tipContent
    }
}
