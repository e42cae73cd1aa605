/*
 * Packs user ids with defaults: group name, code 200 and message; data stays null unless passed.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class WsApiOnlineUser(
    val uids: List<String>,
    val data: Any? = null,
    val groupName: String = "yoomi",
    val code: Int = 200,
    val msg: String = "online_user"
) : Serializable
