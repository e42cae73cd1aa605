package com.ts.bj.libcommon.bean

/**
 * desc : 群成员信息
 */
data class GroupUserInfo(
    val uid: String?,
    val nickname: String?,
    val avatar: String?
)
