/*
 * Confirm dialog about sending an account. Cancel only closes it. Confirm opens AddSocialActivity
 * for the given account with itemType "2" and then closes. An outside tap also dismisses it.
 */
package com.ts.bj.module.main.chat.fragment

import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import com.ts.bj.libcommon.bean.user.MineSocialBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.AddSocialActivity
import java.io.Serializable

/**
 * 发送账号默认
 */
class AccountWithoutDialog(
    private val data: MineSocialBean?,
    private val fragment: ChatFragment, context: Context
): CustomDialog(context) {
    override fun layoutId(): Int {
        return R.layout.dialog_account_without
    }

    override fun convert(holder: Holder): Boolean {
        holder.getView<AppCompatTextView>(R.id.tv_without_cancel).setOnClickListener {
            dismiss()
        }
        holder.getView<AppCompatTextView>(R.id.tv_without_ok).setOnClickListener {
            // With a null account, confirm just closes the dialog without starting anything.
            if (data != null) {
                val intent = Intent(fragment.requireContext(), AddSocialActivity::class.java)
                // The bean travels as a Serializable extra under "itemData", so the activity must
                // read it back with the same key; the cast throws if the bean is not Serializable.
                intent.putExtra("itemData", data as Serializable)
                intent.putExtra("itemType", "2")
                fragment.startActivity(intent)
            }
            dismiss()
        }
        return true
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return true
    }
}
