/*
 * Wraps a mutable list of ConversationGetListBean entries, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class ConverListBean(
    val list: MutableList<ConversationGetListBean>
) : BaseData()
