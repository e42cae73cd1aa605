/*
 * Centred tip dialog that closes only through its know button. The init block makes it
 * non-cancelable and full width, with side padding from UIUtil.dip2px(20). onCreate inflates
 * dialog_matching_message_timeout, and initView puts tipContent into content_tv and makes know_btn
 * dismiss.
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
 * 匹配人时候发送消息超时提示弹窗
 */
class MatchingCloseImTipDialog(context: Context,private val tipContent: String) : AppCompatDialog(context,R.style.dialogstyle) {
    private var mContext: Context
    private var mContentTv: TextView? = null

    init {
        mContext = context
        val window = window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val decorView = window.decorView
        decorView.setPadding(UIUtil.dip2px(20), 0, UIUtil.dip2px(20), 0)
        // Back key and outside taps are both disabled, so only a dismiss() call closes the dialog,
        // and the know button makes that call.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_matching_message_timeout, null)
        setContentView(view)
        initView(view)
    }

    private fun initView(view: View) {
        val knownbtn = view.findViewById<View>(R.id.know_btn)
        // The null check lets a layout without know_btn still open; the dialog can then be closed
        // only by outside code.
        if (knownbtn != null) {
            knownbtn.setOnClickListener { dismiss() }
        }
        mContentTv = view.findViewById(R.id.content_tv)
        // The text is set only if content_tv exists in the layout; otherwise tipContent is not
        // shown anywhere.
        if (mContentTv !=null ){
            mContentTv?.text = tipContent
        }
    }

 }
