/*
 * Confirmation dialog for blocking the viewed user. Cancel just closes it; ok closes it and sends
 * setBlock for the activity's uid.
 */
package com.ts.bj.module.main.detail

import android.content.Context
import android.view.View
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.module.main.R

internal class TipBlockDialog(private val activity: MainDetailPageActivity, context: Context) :
    CustomDialog(context) {

    override fun layoutId(): Int {
        return R.layout.dialog_set_block
    }

    override fun convert(holder: CustomDialog.Holder): Boolean {
        holder.getView<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        holder.getView<View>(R.id.tv_ok).setOnClickListener {
            dismiss()
            // With a null uid, no block request is sent, though the dialog is still dismissed.
            activity.uid?.let { userId -> activity.viewmodel.setBlock(userId) }
        }

        return false
    }
}
