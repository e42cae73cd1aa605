/*
 * Turns a failed request into feedback for the user. Error code 2031 routes to the charge screen
 * with scenario "2" and shows a fixed recharge toast. Any other code shows the server's own
 * message.
 */
package com.ts.bj.module.main.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.net.RequestFail
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R

internal object CheckFailHandler : Function1<RequestFail, Unit> {
    override fun invoke(fail: RequestFail) {
        if (fail.errCode == 2031) {
            ARouter.getInstance().build("/video/charge")
                .withString("scenario", "2")
                .navigation()
            ToastUtils.show(BaseApplication.sInstance.getString(R.string.common_consume_recharge_toast))
        } else {
            ToastUtils.show(fail.errorMsg)
        }
    }
}
