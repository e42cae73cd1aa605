/*
 * Shows a configured tip from a LogUploadBean. convert hides the title and next button, fills in
 * the HTML content and picks the footer by toast_method. Method 1 shows the bottom bar and the
 * cancel button, 2 hides both, and any other value leaves them as the layout sets them.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.bean.LogUploadBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class MainActivityToastDialog(
    private val config: LogUploadBean,
    private val activity: MainActivity,
    context: Context,
) : CustomDialog(
    context
) {

    override fun layoutId(): Int {
        return R.layout.dialog_tip
    }

    override fun convert(holder: Holder): Boolean {
        val textView = holder.getView(R.id.tv_content) as AppCompatTextView
        val linBottom = holder.getView(R.id.lin_tip_bottom) as LinearLayout
        val title = holder.getView(R.id.title) as LinearLayout
        title.visibility = View.INVISIBLE
        val tvNext = holder.getView(R.id.tv_next) as AppCompatTextView
        tvNext.visibility = View.GONE
        val tvCancel = holder.getView(R.id.tv_cancel) as AppCompatTextView
        // Dismisses through activity.toastDialog, so nothing happens while that field is null.
        tvCancel.setOnClickListener {
            activity.toastDialog?.dismiss()
        }
        textView.text = StringUtils.getHtmlText(config.toast_content)
        when (config.toast_method) {
            1 -> {
                linBottom.visibility = View.VISIBLE
                tvCancel.visibility = View.VISIBLE
            }
            2 -> {
                linBottom.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        // Outside-touch cancel is blocked only for method 2 before expiry. The expiry is compared
        // with currentTimeMillis, so it is in milliseconds. For example, with method 2 and an
        // expiry 5000 ms ahead, the dialog becomes cancelable five seconds later.
        return config.toast_method != 2 || config.toast_expire_time <= System.currentTimeMillis()
    }
}
