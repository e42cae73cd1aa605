/*
 * Holds a string list plus a count, and nothing here keeps count equal to list.size.
 */
package com.ts.bj.libcommon.bean

data class WsApiOnlineUserResponse(
    val list: List<String>,
    val count: Int
) : BaseData()
