/*
 * Requests the invite code for a token and passes the resulting InviteCodeBean or RequestFail
 * straight to the caller's callbacks, keeping no state.
 */
package com.ts.bj.module.liveauthen.viewModel

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.authentication.InviteCodeBean
import com.ts.bj.libcommon.net.ApiManager
import com.ts.bj.libcommon.net.RequestFail

class LiveAucthenCodeViewModel:BaseVM() {
    fun livesetInviteCode(token:String,sucess: (InviteCodeBean) -> Unit, fail: (RequestFail) -> Unit){
        subscribeCallback(ApiManager.api.getUserInviteCode(token).transform(),sucess, fail)
    }
}
