/*
 * Groups a sender id, client id and group name into one Serializable value.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class WsApiBindGroup(
    val sendUserId: String,
    val clientId: String,
    val groupName: String
) : Serializable
