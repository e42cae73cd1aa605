/*
 * Dialog for opening a paid flow option priced by a FlowClickBean. It hands its day and price text
 * views to the fragment as tvDays and tvPrice, and confirm later reads the day count back from
 * tvDays. A one-day bean hides the day selector and confirms with 1. Otherwise tapping tvDays
 * calls showDaysPicker, and confirm parses the shown count and sends it to openFlowClick. Close,
 * cancel and confirm all dismiss; outside taps are ignored.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.bean.FlowClickBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class FlowDialog(private val  fragment: ChatFragment,private val bean:FlowClickBean, context: Context): CustomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_open_flow
    }

    override fun convert(holder: Holder): Boolean {
        val tvTeacherAnchor = holder.getView<AppCompatTextView>(R.id.tv_teacher_anchor)
        // The fragment keeps these view references after the dialog closes, and each new
        // FlowDialog overwrites them.
        fragment!!.tvDays = holder.getView<AppCompatTextView>(R.id.tv_select_days)
        fragment!!.tvPrice = holder.getView<AppCompatTextView>(R.id.tv_price2)
        val tvSure = holder.getView<AppCompatTextView>(R.id.tv_sure)
        val tvCancel = holder.getView<AppCompatTextView>(R.id.tv_cancel)
        // Assigning flags replaces every paint flag with underline alone, clearing antialiasing;
        // the next line turns it back on.
        fragment!!.tvDays?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        fragment!!.tvDays?.paint?.isAntiAlias = true //抗锯齿
        val linContent = holder.getView<LinearLayout>(R.id.lin_content)
        /**
         * 如果是一天皇帅不 显示 天数
         */
        if (bean.day == 1) {
            // A one-day offer hides the selector row, and its price sentence comes from
            // flow_hufu_content4 instead of flow_hufu_content3.
            linContent.visibility = View.GONE
            // The price is wrapped in a font tag and placed in the string's first placeholder,
            // then getHtmlText renders the markup; a price of 30 appears as a colored 30 in the
            // sentence.
            fragment!!.tvPrice?.let { textView ->
                val formatFriend = String.format(
                    fragment!!.requireActivity().getString(R.string.flow_hufu_content4),
                    "<font color=\"#F94948\">${bean.price}</font>"
                )
                textView.text = StringUtils.getHtmlText(formatFriend)
            }

        } else {
            linContent.visibility = View.VISIBLE
            // Only multi-day offers get this handler; showDaysPicker receives the bean's day and
            // price.
            fragment!!.tvDays?.setOnClickListener {
                fragment!!.showDaysPicker(bean.day, bean.price)
            }
            fragment!!.tvPrice?.let { textView ->
                val formatFriend = String.format(
                    fragment!!.requireActivity().getString(R.string.flow_hufu_content3),
                    "<font color=\"#F94948\">${bean.price}</font>"
                )
                textView.text = StringUtils.getHtmlText(formatFriend)
            }
        }
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvTeacherAnchor.text = fragment!!.getString(R.string.anchor_open_flow)
        tvSure.setOnClickListener {
            // For day 1 the request is always openFlowClick(1), whatever tvDays shows. Otherwise
            // the trimmed tvDays text must be plain digits: "7" sends 7, while 0 or less sends
            // nothing. In both cases the dialog is dismissed.
            val id = bean.day
            if (id == 1) {
                fragment!!.mViewModel.openFlowClick(1)
            } else {
                fragment!!.tvDays?.getText().toString().trim().toInt()
                if (fragment!!.tvDays?.getText().toString().trim().toInt() > 0) {
                    fragment!!.mViewModel.openFlowClick(
                        fragment!!.tvDays?.getText().toString().trim().toInt()
                    )
                }
            }
            dismiss()
        }
        return false
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
