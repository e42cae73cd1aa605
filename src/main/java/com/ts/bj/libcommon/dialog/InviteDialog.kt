/*
 * Fixed-layout invite dialog. The init block sizes and centres the window, setInvite stores
 * fromId, and onCreate inflates dialog_invite and wires its two buttons. Both buttons call the
 * same refuseCallabck with the clicked view and the stored fromId and then dismiss. Only the view
 * passed in tells the two buttons apart.
 */
package com.ts.bj.libcommon.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.UIUtil

/**
 * * 邀请
 */
class InviteDialog(context: Context, private val mOnclick: onRefuseClick) : Dialog(context, R.style.dialogstyle) {

    private val mContext: Context = context

    interface onRefuseClick {
        fun refuseCallabck(view: View, toen: String)
    }

    private var fromId: String? = null

    /**
     * Window setup runs in init, before onCreate, on the window the Dialog constructor already
     * created; the width comes from UIUtil.dip2px(320).
     */
    init {
        val window = window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.decorView.setPadding(0, 0, 0, 0)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val attributes = window.attributes
        attributes.width = UIUtil.dip2px(320)
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }

    /**
     * Must be called before either button is clicked, because both click handlers read fromId with
     * !!, which throws if it is still null.
     */
    fun setInvite(fromId: String) {
        this.fromId = fromId
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_invite, null)
        setContentView(view)
        val btn_agree = view.findViewById<Button>(R.id.btn_agree)
        val btn_refuse = view.findViewById<Button>(R.id.btn_refuse)

        btn_agree.setOnClickListener { v ->
            mOnclick.refuseCallabck(v, fromId!!)
            dismiss()
        }
        btn_refuse.setOnClickListener { v ->
            mOnclick.refuseCallabck(v, fromId!!)
            dismiss()
        }
    }

}
