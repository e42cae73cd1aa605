/*
 * Holds a conversation's uid, nickname and a Long t; all three are mutable.
 */
package com.ts.bj.libcommon.bean

data class ConversationGetListBean(
    var uid: String,
    var t: Long,
    var nickname: String
) : BaseData()
