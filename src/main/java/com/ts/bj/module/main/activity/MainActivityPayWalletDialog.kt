/*
 * Dialog that shows a pay-wallet notice from MainActivity. convert puts payWallet.notice into the
 * content view and wires the retry button. Because canceledOnTouchOutSide returns false, a tap
 * outside does not close it.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ts.bj.libcommon.base.WebActivity
import com.ts.bj.libcommon.bean.PayWalletBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R

class MainActivityPayWalletDialog(
    private val activity: MainActivity,
    private val payWallet: PayWalletBean
) : CustomDialog(activity) {

    override fun layoutId(): Int {
        return R.layout.dialog_tng_layout
    }

    override fun convert(holder: Holder): Boolean {
        val title = holder.getView(R.id.content) as TextView
        title.text = payWallet.notice
        val retry: View = holder.getView(com.ts.bj.libcommon.R.id.retry)
        // Sets activity.isSkipWeb before either branch and always dismisses. Method 2 opens
        // GcashSetActivity from activity.currentActivity. Any other method opens h5_url in
        // WebActivity only when StringUtils.isSpace is false for it, so a blank URL just closes
        // the dialog.
        retry.setOnClickListener {
            activity.isSkipWeb = true
            if (payWallet.method == 2) {
                activity.startActivity(
                    Intent(
                        activity.getCurrentActivity(),
                        GcashSetActivity::class.java
                    )
                )
                dismiss()
            } else {
                if (!StringUtils.isSpace(payWallet.h5_url)) {
                    WebActivity.startThis(activity, payWallet.h5_url)
                }
                dismiss()
            }
        }
        return false
    }

    override fun canceledOnTouchOutSide(): Boolean {
        return false
    }
}
