/*
 * Explains a level limit to the user. The type picks the header image, the contentTitle string is
 * passed through StringUtils.getHtmlText into the content view, and the confirm button closes the
 * dialog. Tapping outside the dialog also dismisses it.
 */
package com.ts.bj.module.main.chat

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class LevelLimitDialog(activity: ChatActivity, private val type: String, private val contentTitle: String) :
    CustomDialog(activity) {
    override fun layoutId() = R.layout.dialog_level_limit

    /**
     * Only "video", "text" and "account" change the header image. Any other type leaves the image
     * the layout defines, while the content and button are still set.
     */
    override fun convert(holder: Holder): Boolean {
        //限制类型
        when (type) {
            "video" -> {
                //视频限制
                (holder.getView(R.id.iv_level_top) as AppCompatImageView).setImageResource(R.mipmap.dialog_level_top)
            }
            "text" -> {
                //文字限制
                (holder.getView(R.id.iv_level_top) as AppCompatImageView).setImageResource(R.mipmap.dialog_limit_text)
            }
            "account" -> {
                //账号限制
                (holder.getView(R.id.iv_level_top) as AppCompatImageView).setImageResource(R.mipmap.dialog_limit_account)
            }
        }
        (holder.getView(R.id.tv_level_content) as AppCompatTextView).text = StringUtils.getHtmlText(contentTitle)
        (holder.getView(R.id.tv_level_sure) as AppCompatTextView).setOnClickListener {
            //确定关闭弹框
            dismiss()
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
