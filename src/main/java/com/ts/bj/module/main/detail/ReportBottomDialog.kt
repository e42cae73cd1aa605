/*
 * Bottom sheet on the detail page with three buttons. Each button dismisses the sheet before
 * acting. Report routes to the report screen with the activity's uid and sceneId "1". Black hands
 * off to the activity's showTipBlock prompt, and cancel only closes the sheet.
 */
package com.ts.bj.module.main.detail

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.dialog.CustomBottomDialog
import com.ts.bj.module.main.R

internal class ReportBottomDialog(private val activity: MainDetailPageActivity, context: Context) :
    CustomBottomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_bottom_report
    }

    override fun convert(holder: CustomBottomDialog.Holder): Boolean {
        holder.getView<View>(R.id.btn_report).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/video/report")
                .withString("uid", activity.uid)
                .withString("sceneId", "1")
                .navigation()
        }

        holder.getView<View>(R.id.btn_black).setOnClickListener {
            dismiss()
            activity.showTipBlock()
        }

        holder.getView<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        return false
    }

    /**
     * A tap outside the sheet closes it, like the cancel button.
     */
    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
