/*
 * Loads a page of invited members and the invitation ranking, and publishes each result to its own
 * LiveData for the screen.
 */
package com.ts.bj.module.main.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.invite.InviteMemberBean
import com.ts.bj.libcommon.bean.invite.InviteRankListBean
import com.ts.bj.libcommon.net.ApiManager

class InvitationViewModel : BaseVM() {
    //好友联盟
    val inviteMember = MutableLiveData<InviteMemberBean>()

    /**
     * 邀请排行榜
     */
    val inviteRank = MutableLiveData<InviteRankListBean>()


    fun getInviteMember(page: Int) {
        subscribeCallback(
            transformLoading(ApiManager.api.getInviteMember(page)),
            {
                inviteMember.postValue(it)

            }, {
                // On failure, an empty InviteMemberBean is posted, so observers still receive a
                // value with an empty list.
                inviteMember.postValue(InviteMemberBean("", "", ArrayList()))
            })
    }


    /**
     * 邀请排行榜
     */
    fun loadInviteRank() {
        subscribeCallback(
            transformLoading(ApiManager.api.getInviteRank()),
            {
                inviteRank.postValue(it)

            }, {
            })
    }
}
