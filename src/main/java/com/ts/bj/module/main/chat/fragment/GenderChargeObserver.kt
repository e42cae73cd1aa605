/*
 * Ignores the observed value and uses each change only as a trigger to navigate by the account's
 * gender. Gender "2" opens the income route; any other value, including null, opens the charge
 * route with scenario "3".
 */
package com.ts.bj.module.main.chat.fragment

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.manager.AccountManager

class GenderChargeObserver<T> : Observer<T> {
    override fun onChanged(t: T) {
        val gender = AccountManager.instances.gender
        if (gender == "2") {
             //收益
            ARouter.getInstance().build("/earning/income")
                .navigation()
        } else {
            ARouter.getInstance().build("/video/charge")
                .withString(
                    "scenario", "3"
                )
                .navigation()
        }

    }
}
