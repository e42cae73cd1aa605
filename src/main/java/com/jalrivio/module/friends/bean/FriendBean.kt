/*
 * Serializable friend row model; only sayHiStatus and sayhi_bool can change after construction.
 */
package com.jalrivio.module.friends.bean

import java.io.Serializable

data class FriendBean(
    var sayHiStatus: Int = 0,
    val uid: String,
    val nickname: String,
    val avatar: String,
    val age: String,
    val level: Int = 0,
    val gender: Int,
    val online: Int = 1,
    var sayhi_bool: Boolean = false//是否打招呼过
) : Serializable
