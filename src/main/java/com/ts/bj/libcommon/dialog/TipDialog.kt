/*
 * A dialog with a title, an HTML content text and three buttons: a single "got it" that only
 * closes it, and cancel and confirm, where confirm reports to the OnGenderClick it was made with
 * (the sign-up's gender choice). setViewVisibility shows which of the three the caller wants:
 * a notice shows only the first, a question the other two.
 */
package com.ts.bj.libcommon.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.UIUtil

class TipDialog(context: Context, private val onGenderClick: OnGenderClick?) : Dialog(context) {

    interface OnGenderClick {
        fun genderCallback()
    }

    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private val knowView = button(R.string.option_know)
    private val cancelView = button(R.string.cancel)
    private val confirmView = button(R.string.common_confirm)

    init {
        val padding = UIUtil.dip2px(context, 20.0)
        titleView.textSize = 17f
        titleView.setTextColor(Color.BLACK)
        titleView.gravity = Gravity.CENTER
        contentView.textSize = 15f
        contentView.setTextColor(Color.DKGRAY)
        contentView.setPadding(0, padding / 2, 0, padding)
        val buttons = LinearLayout(context)
        buttons.addView(knowView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(cancelView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(confirmView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(padding, padding, padding, padding)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = padding / 2f
        }
        root.addView(titleView)
        root.addView(contentView)
        root.addView(buttons)
        setContentView(root)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setViewVisibility(LinearLayout.GONE, LinearLayout.VISIBLE, LinearLayout.VISIBLE)
        knowView.setOnClickListener { dismiss() }
        cancelView.setOnClickListener { dismiss() }
        confirmView.setOnClickListener {
            onGenderClick?.genderCallback()
            dismiss()
        }
    }

    private fun button(textId: Int): TextView {
        val view = TextView(context)
        view.setText(textId)
        view.textSize = 16f
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.parseColor("#21D2FE"))
        val padding = UIUtil.dip2px(context, 10.0)
        view.setPadding(0, padding, 0, padding)
        return view
    }

    /** The visibility of the "got it", cancel and confirm buttons. */
    fun setViewVisibility(know: Int, cancel: Int, confirm: Int) {
        knowView.visibility = know
        cancelView.visibility = cancel
        confirmView.visibility = confirm
    }

    fun setTitleContent(title: String?) {
        titleView.text = title ?: ""
    }

    fun setContent(content: String?) {
        contentView.text = StringUtils.getHtmlText(content)
    }
}
