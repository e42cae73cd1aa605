/*
 * Lets list view models that extend this class greet another user in two network steps. sayHi
 * first asks for the blacklist relation with that user. It calls sayHiFun only when that relation
 * allows sending, or when the lookup itself fails. sayHiFun sends the greeting and reports the row
 * position through sayHiStatus.
 */
package com.ts.bj.module.main.home

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R

open class HomeBaseViewModel() : BaseVM() {
    /**
     * Carries the list position of the row whose greeting went through; because postValue is used,
     * several results posted before the main thread runs deliver only the last one.
     */
    var sayHiStatus: MutableLiveData<Int> = MutableLiveData()
    // 打招呼

    fun sayHi(uid: String, position: Int, scenario: String, page: Int) {
        // 先查询拉黑状态，为 "0" 时才打招呼，请求失败时也直接打招呼
        subscribeCallback(transformLoading(
            ApiManager.api.getSetBlackBean(
                uid
            )
        ), {
            // Only "0" goes on to send; "1" and "2" show a toast picked by whether the account's
            // gender is "1", and any other value does nothing.
            when (it.black_type) {
                "0" -> {
                    sayHiFun(uid, position, scenario, page)
                }
                "1" -> {
                    if (AccountManager.instances.gender == "1") {
                       ToastUtils.show(R.string.main_block_send_one_female)
                    } else {
                        ToastUtils.show(R.string.main_block_send_one_male)
                    }
                }
                "2" -> {
                    if (AccountManager.instances.gender == "1") {
                        ToastUtils.show(R.string.main_block_send_two_female)
                    } else {
                        ToastUtils.show(R.string.main_block_send_two_male)
                    }
                }
            }
        }, {
            sayHiFun(uid, position, scenario, page)
        })
    }

    /**
     * 打招呼
     */
    fun sayHiFun(uid: String, position: Int, scenario: String, page: Int) {
        subscribeCallback(transformLoading(
            ApiManager.api.sayHi(
                uid, scenario, page
            )
        ), {
            if (it.ok) {
                sayHiStatus.postValue(position)
            }
        }, {
            // Error code 2061 is handled like success, so the row is still reported as greeted.
            if (it.errCode == 2061) {
                sayHiStatus.postValue(position)
            }
        })
    }
}
