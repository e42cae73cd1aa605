/*
 * Shows a centered, cancelable tip dialog, 320 dp wide, with a single button that closes the
 * dialog and then passes the click on to the listener given at construction. Window size, gravity
 * and cancel behaviour are set in the constructor, before the dialog is shown, while the layout is
 * inflated later in onCreate.
 */
package com.ts.bj.module.liveauthen.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.liveauthen.R

class UpVideoTipDialog : Dialog {

    private val mContext: Context
    private val mOnclick: View.OnClickListener

    constructor(context: Context, onclick: View.OnClickListener) : super(context, R.style.dialogstyle) {
        mContext = context;
        mOnclick = onclick
        val window = window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.decorView.setPadding(0, 0, 0, 0)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val lp = window.attributes
        lp.width = UIUtil.dip2px(320)
        lp.gravity = Gravity.CENTER
        window.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_video_tip, null)
        setContentView(view)
        view.findViewById<AppCompatTextView>(R.id.btn_up_next_video).setOnClickListener {
            // Dismissing before calling the listener means the listener always runs with this
            // dialog already closed.
            dismiss()
            mOnclick.onClick(it)
        }
    }
}
