/*
 * Prompt asking for a permission. "Next" opens the system settings for the fragment's activity
 * through JumpPermissionManagement, and "cancel" only closes it. Outside taps are ignored, so the
 * user must pick one of the two buttons.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.JumpPermissionManagement
import com.ts.bj.module.main.R

class ApplyPermissionsDialog(private val fragment: ChatFragment, context: Context): CustomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_tip
    }

    override fun convert(holder: Holder): Boolean {
        holder.getView<AppCompatTextView>(R.id.tv_content).text =  fragment.getString(R.string.apply_titile_permissions)
        holder.getView<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        holder.getView<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            // requireActivity throws IllegalStateException if the fragment has been detached by
            // the time this is tapped.
            JumpPermissionManagement.GoToSetting(fragment.requireActivity())
            dismiss()
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
