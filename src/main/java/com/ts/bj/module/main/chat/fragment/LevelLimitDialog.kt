/*
 * Notice dialog for a level or account limit. The type picks the header image, contentTitle is
 * shown as rendered HTML, and the single confirm button or an outside tap closes it.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class LevelLimitDialog(private val type: String, private val contentTitle: String, context: Context):
    CustomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_level_limit
    }

    override fun convert(holder: Holder): Boolean {
        // Only "video" and "account" change the header; any other type keeps whatever image the
        // layout declares.
        if (type == "video") {
            holder.getView<AppCompatImageView>(R.id.iv_level_top).setImageResource(R.mipmap.dialog_level_top)
        } else if (type == "account") {
            holder.getView<AppCompatImageView>(R.id.iv_level_top).setImageResource(R.mipmap.dialog_limit_account)
        }
        // contentTitle is parsed as HTML, so callers may pass markup such as font tags and must
        // escape a literal "<".
        holder.getView<AppCompatTextView>(R.id.tv_level_content).text = StringUtils.getHtmlText(contentTitle)
        holder.getView<AppCompatTextView>(R.id.tv_level_sure).setOnClickListener {
            dismiss()
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
