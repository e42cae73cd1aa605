/*
 * Loads the invited-member page and the invite ranking from the API, and exposes each through
 * LiveData observed by the invitation and reward fragments.
 */
package com.ts.bj.module.invite

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.invite.InviteMemberBean
import com.ts.bj.libcommon.bean.invite.InviteRankListBean
import com.ts.bj.libcommon.net.ApiManager

class InvitationViewModel : BaseVM() {

    val inviteMember = MutableLiveData<InviteMemberBean>()
    val inviteRank = MutableLiveData<InviteRankListBean>()

    fun getInviteMember(page: Int) {
        subscribeCallback(ApiManager.getApi().getInviteMember(page).transformLoading(), { inviteMember.postValue(it) }, {
            inviteMember.postValue(InviteMemberBean("","", arrayListOf()))
            showFaild.postValue(it.errCode)
        })
    }

    fun getInviteRank() {
        // Unlike getInviteMember, a failure here posts nothing, so the observer keeps its last
        // data.
        subscribeCallback(ApiManager.getApi().getInviteRank().transformLoading(), { inviteRank.postValue(it) }, { })
    }
}
