/*
 * Shows a level-limit notice from contentTitle, passed through StringUtils.getHtmlText so any
 * markup in it is rendered. The confirm button only dismisses the dialog, and
 * canceledOnTouchOutSide returns true, so outside-touch cancelling is allowed.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class MainActivityLevelLimitDialog(private val contentTitle: String, context: Context) : CustomDialog(context) {

    override fun layoutId(): Int {
        return R.layout.dialog_level_limit
    }

    override fun convert(holder: Holder): Boolean {
        val tvLevelContent = holder.getView(R.id.tv_level_content) as AppCompatTextView
        tvLevelContent.text = StringUtils.getHtmlText(contentTitle)
        val tvLevelSure = holder.getView(R.id.tv_level_sure) as AppCompatTextView
        tvLevelSure.setOnClickListener {
            dismiss()
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
