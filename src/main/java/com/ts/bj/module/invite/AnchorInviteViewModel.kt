/*
 * Fetches the anchor invite rules and a page of invite rewards, and publishes each result through
 * its own LiveData for an observing screen.
 */
package com.ts.bj.module.invite

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.invite.InviteRuleBean
import com.ts.bj.libcommon.bean.invite.InviteWithdrawBean
import com.ts.bj.libcommon.net.ApiManager

class AnchorInviteViewModel : BaseVM() {

    val inviteRule = MutableLiveData<InviteRuleBean>()
    val inviteReward = MutableLiveData<InviteWithdrawBean>()

    /**
     * On failure an empty bean is posted instead, so observers still get a callback and can clear
     * or finish their views.
     */
    fun getInviteRule() {
        subscribeCallback(ApiManager.getApi().getAnchorCode().transformLoading(), { inviteRule.postValue(it) }, { inviteRule.postValue(InviteRuleBean(ArrayList(),"")) })
    }

    fun getInviteReward(page: Int) {
        subscribeCallback(ApiManager.getApi().getInviteReward(page).transform(), { inviteReward.postValue(it) }, { inviteReward.postValue(InviteWithdrawBean("","", arrayListOf())) })
    }

}
