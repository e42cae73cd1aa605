/*
 * Sends a request that binds a user and socket client id to a named group, and ignores the
 * successful response.
 */
package com.ts.bj.libcommon.socket

import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.WsApiBindGroup
import com.ts.bj.libcommon.net.ApiManager

class WebSocketViewModel : BaseVM() {
    fun bindGroup(sendUserId: String, clientId: String, groupName: String) {
        val bindGroupData = WsApiBindGroup(sendUserId, clientId, groupName)
        subscribeSuccess(
            transform(
                ApiManager.wsService.bindGroup(bindGroupData)
            )
        ) {
        }
    }
}
