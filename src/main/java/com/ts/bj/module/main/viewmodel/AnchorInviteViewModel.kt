/*
 * A view model that loads anchor invite rules and paged invite rewards, posting each result to its
 * LiveData. When a request fails, an empty bean is posted instead, so observers always receive a
 * value.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.invite.InviteRuleBean
import com.ts.bj.libcommon.bean.invite.InviteWithdrawBean
import com.ts.bj.libcommon.net.ApiManager

class AnchorInviteViewModel:BaseVM() {
    val inviteRule=MutableLiveData<InviteRuleBean>()
    val inviteReward=MutableLiveData<InviteWithdrawBean>()
    /**
     * The rules are fetched with getAnchorCode. A failure posts an InviteRuleBean with an empty
     * list and an empty string.
     */
    fun loadInviteRule(){
        subscribeCallback(ApiManager.api.getAnchorCode().transformLoading(),{
            inviteRule.postValue(it)
        },{
            inviteRule.postValue(InviteRuleBean(arrayListOf(),""))
        })
    }
    /**
     * This call uses transform() rather than transformLoading(). The page number is passed through
     * unchanged.
     */
    fun getInviteReward(page:Int){
        subscribeCallback(ApiManager.api.getInviteReward(page).transform(),{
            inviteReward.postValue(it)
        },{
            // The failure placeholder has two empty strings and an empty list.
            inviteReward.postValue(InviteWithdrawBean("","",arrayListOf()))
        })
    }
}
