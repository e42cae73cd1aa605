/*
 * Tip dialog that asks the user to grant permissions in system settings. Cancel only dismisses the
 * dialog. The next button opens settings through JumpPermissionManagement and then dismisses. A
 * tap outside does not close it.
 */
package com.ts.bj.module.main.detail

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.module.main.R

class ApplyPermissionsDialog(private val activity: MainDetailPageActivity) :
    CustomDialog(activity) {
    override fun layoutId(): Int {
        return R.layout.dialog_tip
    }

    override fun convert(holder: CustomDialog.Holder): Boolean {
        (holder.getView<View>(R.id.tv_content) as AppCompatTextView).text =
            activity.getString(R.string.apply_titile_permissions)
        (holder.getView<View>(R.id.tv_cancel) as AppCompatTextView).setOnClickListener { dismiss() }
        holder.getView<View>(R.id.tv_next).setOnClickListener {
            JumpPermissionManagement.GoToSetting(
                activity
            )
            dismiss()
        }
        // convert returns true here, while the report sheet and block dialog return false.
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
