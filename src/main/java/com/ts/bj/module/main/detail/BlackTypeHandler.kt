/*
 * Acts on a block result according to its black_type. Type "0" calls the view model's getBanUser
 * with "2". Types "1" and "2" each show a toast whose wording depends on the account's gender. Any
 * other value does nothing.
 */
package com.ts.bj.module.main.detail

import com.ts.bj.libcommon.bean.SetBlackBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R

internal class BlackTypeHandler(private val activity: MainDetailPageActivity) : Function1<SetBlackBean, Unit> {
    override fun invoke(it: SetBlackBean) {
        when (it.black_type) {
            "0" -> {
                activity.viewmodel.getBanUser("2")
            }

            "1" -> {
                // Gender "1" selects the female-worded string; any other value, including null,
                // selects the male one.
                if (AccountManager.getInstances().gender == "1") {
                    ToastUtils.show(R.string.main_block_call_one_female)
                } else {
                    ToastUtils.show(R.string.main_block_call_one_male)
                }
            }

            "2" -> {
                if (AccountManager.getInstances().gender == "1") {
                    ToastUtils.show(R.string.main_block_call_two_female)
                } else {
                    ToastUtils.show(R.string.main_block_call_two_male)
                }
            }
        }
    }

}
