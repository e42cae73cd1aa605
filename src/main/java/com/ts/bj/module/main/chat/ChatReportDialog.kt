/*
 * A bottom sheet of report, block and cancel actions for the current chat. Each button dismisses
 * the sheet before acting. Report routes to the report screen with the conversation id and scene
 * "3". Block hands off to the activity's showTipBlock.
 */
package com.ts.bj.module.main.chat

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.dialog.CustomBottomDialog
import com.ts.bj.module.main.R

class ChatReportDialog(private val activity: ChatActivity, context: Context) :
    CustomBottomDialog(context) {
    override fun layoutId() = R.layout.dialog_bottom_report

    override fun convert(holder: Holder): Boolean {
        holder.getView<View>(R.id.btn_report).setOnClickListener {
            dismiss()
            ARouter.getInstance()
                .build("/video/report")
                .withString("uid", activity.conversationId)
                .withString("sceneId", "3")
                .navigation()
        }
        holder.getView<View>(R.id.btn_black).setOnClickListener {
            dismiss()
           activity. showTipBlock()
        }
        holder.getView<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        return false
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
