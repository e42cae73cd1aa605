/*
 * Confirms blocking the chat partner. OK dismisses the dialog and, if the activity has a
 * conversation id, asks its view model to block that id. Cancel only closes. With a null id, OK
 * closes without blocking.
 */
package com.ts.bj.module.main.chat

import android.content.Context
import android.view.View
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.module.main.R

class TipBlockDialog(private val activity: ChatActivity, context: Context) :
    CustomDialog(context) {

    override fun layoutId(): Int {
        return R.layout.dialog_set_block
    }

    override fun convert(holder: Holder): Boolean {
        holder.getView<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        holder.getView<View>(R.id.tv_ok).setOnClickListener {
            dismiss()
            activity.conversationId?.let { it1 -> activity.viewmodel.setBlock(it1) }
        }
        return false
    }
}
