/*
 * Builds a centered dialog with a message and two buttons: tv_charge_close only dismisses, and
 * tv_charge_to calls the onGenderClick callback and then dismisses. All window setup, the layout
 * and both listeners come from the two-argument constructor. The one-argument constructor only
 * applies R.style.dialogstyle and sets no content view.
 */
package com.ts.bj.module.agora.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView

import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.agora.R

class BlanceNoDialog : Dialog {
    var mContext: Context? = null
    var mOnclick: onGenderClick? = null

    constructor(context: Context) : super(context, R.style.dialogstyle)

    constructor(context: Context, onclick: onGenderClick) : this(context) {
        this.mContext = context
        mOnclick = onclick
        val window = window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.decorView.setPadding(0, 0, 0, 0)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val layoutParams = window.attributes
        // The width comes from UIUtil.dip2px(320), and the gravity centers the dialog in the
        // window.
        layoutParams.width = UIUtil.dip2px(320)
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        setContentView(R.layout.dialog_noblance)
        findViewById<AppCompatTextView>(R.id.tv_charge_close).setOnClickListener { v -> dismiss() }
        findViewById<AppCompatTextView>(R.id.tv_charge_to).setOnClickListener { v ->
            mOnclick!!.genderCallabck()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Call after the two-argument constructor has set the layout; if tv_content is not found, the
     * safe call leaves the text unset. The string goes through StringUtils.getHtmlText before it
     * is shown.
     */
    fun setContent(str: String) {
        val view = findViewById<AppCompatTextView>(R.id.tv_content)
        view?.text = StringUtils.getHtmlText(str)
    }

    /** Points the charge button at [click] (the call screen sets itself when the time runs out). */
    fun setGenderClose(click: onGenderClick) {
        mOnclick = click
    }

    interface onGenderClick {
        fun genderCallabck()
    }


}
