/*
 * A tip dialog asking the user to grant permissions. Cancel only closes it. The confirm button
 * opens the system settings through JumpPermissionManagement and then closes. Taps outside the
 * dialog do not dismiss it, so the user has to press one of its two buttons.
 */
package com.ts.bj.module.main.chat

import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.module.main.R

class ApplyPermissionsDialog(private val activity: ChatActivity) : CustomDialog(activity) {
    override fun layoutId(): Int {
        return R.layout.dialog_tip
    }

    override fun convert(holder: Holder): Boolean {
        (holder.getView(R.id.tv_content) as AppCompatTextView).text =
            activity.getString(R.string.apply_titile_permissions)
        (holder.getView(R.id.tv_cancel) as AppCompatTextView).setOnClickListener {
            dismiss()
        }
        val tvSure = holder.getView(R.id.tv_next) as AppCompatTextView
        tvSure.setOnClickListener {
            //点击进入系统设置
            JumpPermissionManagement.GoToSetting(activity)
            dismiss()
        }
        // Unlike the chat level, report and block dialogs, this convert returns true.
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
