/*
 * Dialog shown when a text message is held back by the level limit. It shows a fixed title image
 * and the check response's limit text rendered as HTML. It closes on the confirm button or on a
 * touch outside.
 */
package com.ts.bj.libcommon.im.manager

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.R
import com.ts.bj.libcommon.bean.charge.CheckBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils

class SendMessagePreLimitDialog(activity: Activity, private val response: CheckBean) : CustomDialog(activity) {

    override fun layoutId(): Int {
        return R.layout.dialog_level_limit
    }

    override fun canceledOnTouchOutSide() = true
    override fun convert(holder: Holder): Boolean {
        val ivLevelTop = holder.getView<AppCompatImageView>(R.id.iv_level_top)
        ivLevelTop.setImageResource(R.mipmap.dialog_limit_text)

        val tvContent = holder.getView<AppCompatTextView>(R.id.tv_level_content)
        // imLimitText comes from the server and may contain HTML markup, which getHtmlText
        // renders.
        tvContent.text = StringUtils.getHtmlText(response.imLimitText)

        holder.getView<View>(R.id.tv_level_sure).setOnClickListener {
            dismiss()
        }
        return true
    }

}
