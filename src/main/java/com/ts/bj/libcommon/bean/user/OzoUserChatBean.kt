/*
 * Wraps the chat message items with a button flag and a role string that callers may reassign.
 */
package com.ts.bj.libcommon.bean.user

import com.ts.bj.libcommon.bean.BaseData

import java.io.Serializable

data class OzoUserChatBean(
    val list: List<OzoUserChatListBean>,
    val button: Boolean,
    var role: String,
) : BaseData(), Serializable
