/*
 * Shows the average-score tip layout as a CustomDialog and closes it when the know button is
 * tapped.
 */
package com.ts.bj.module.main.mine

import android.content.Context
import android.view.View
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.module.main.R

class MineAverageTipDialog(mContext: Context): CustomDialog(mContext) {
    override fun layoutId(): Int {
        return R.layout.dialog_average_tip
    }

    override fun convert(holder: Holder): Boolean {
        holder.getView<View>(R.id.know_btn)?.setOnClickListener {
            dismiss()
        }
        return false
    }
}
