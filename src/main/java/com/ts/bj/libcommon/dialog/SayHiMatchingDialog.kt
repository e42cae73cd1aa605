/*
 * Shows a centered notice that cannot be cancelled, built from a fixed layout and closed only
 * through its know_btn. It records an analytics event when it is created.
 */
package com.ts.bj.libcommon.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.SensorUtils
import com.ts.bj.libcommon.utils.UIUtil

/**
 * 打招呼受限提示弹框
 *
 */
class SayHiMatchingDialog(context: Context, val layoutId: Int) : AppCompatDialog(context, R.style.dialogstyle) {

    private var mContext: Context? = null

    init {
        // Configured in the constructor: full width with 20dp side padding, centered, and ignoring
        // back and outside taps.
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
        // Always inflates the fixed layout rather than the layoutId passed to the constructor.
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_matching_sayhi, null)
        setContentView(view)
        initView(view)
        // Logged in onCreate, so it fires once per dialog instance on its first show, not on every
        // later show call.
        SensorUtils.sensorsDataSayHiLimited()
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.know_btn)?.setOnClickListener {
            // This button is the dialog's only exit.
            dismiss()
        }
    }
}
