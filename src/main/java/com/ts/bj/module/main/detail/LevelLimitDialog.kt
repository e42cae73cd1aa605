/*
 * Limit dialog whose top image depends on type and whose body shows contentTitle rendered as HTML.
 * A type other than "video", "text" or "account" leaves the layout's default image. Both the sure
 * button and a tap outside dismiss it.
 */
package com.ts.bj.module.main.detail

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class LevelLimitDialog(activity: MainDetailPageActivity, private val type: String, private val contentTitle: String) :
    CustomDialog(activity) {
    override fun layoutId(): Int {
        return R.layout.dialog_level_limit
    }

    override fun convert(holder: CustomDialog.Holder): Boolean {
        // The type string must match exactly, so "Video" falls through with no image change.
        when (type) {
            "video" -> holder.getView<AppCompatImageView>(R.id.iv_level_top)
                .setImageResource(R.mipmap.dialog_level_top)

            "text" -> holder.getView<AppCompatImageView>(R.id.iv_level_top)
                .setImageResource(R.mipmap.dialog_limit_text)

            "account" -> holder.getView<AppCompatImageView>(R.id.iv_level_top)
                .setImageResource(R.mipmap.dialog_limit_account)
        }
        (holder.getView<View>(R.id.tv_level_content) as AppCompatTextView).text =
            StringUtils.getHtmlText(contentTitle)
        (holder.getView<View>(R.id.tv_level_sure) as AppCompatTextView).setOnClickListener { dismiss() }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
