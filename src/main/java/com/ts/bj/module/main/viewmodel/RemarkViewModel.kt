/*
 * Serves the remark screen of a chat partner: getRemark loads the remark, memo and AI-suggested
 * remarks into remarkBean; setRemark sends remark and memo with a method ("1" save, "3" regenerate
 * the AI remarks) and posts that method on the set-remark result when the server accepts it, or
 * "0" when it refuses; setBlock adds the partner to the block list (action "1").
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.UserRemarkBean
import com.ts.bj.libcommon.net.ApiManager

class RemarkViewModel : BaseVM() {
    val remarkBean = MutableLiveData<UserRemarkBean>()
    private val setRemark = MutableLiveData<String>()

    fun getSetRemark(): LiveData<String> = setRemark

    fun getRemark(uid: String) {
        subscribeSuccess(ApiManager.api.getRemark(uid).transform()) { remarkBean.postValue(it) }
    }

    fun setRemark(uid: String, remark: String, memo: String, method: String) {
        subscribeCallback(ApiManager.api.setRemark(uid, remark, memo, method).transform(), {
            setRemark.postValue(method)
        }, {
            setRemark.postValue("0")
        })
    }

    fun setBlock(uid: String) {
        subscribeSuccess(ApiManager.api.setBlock(uid, "1").transformLoading()) { }
    }
}
