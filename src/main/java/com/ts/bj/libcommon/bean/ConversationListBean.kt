/*
 * Holds a mutable uid and Long t, without a nickname or BaseData.
 */
package com.ts.bj.libcommon.bean

data class ConversationListBean(
    var uid: String,
    var t: Long
)
