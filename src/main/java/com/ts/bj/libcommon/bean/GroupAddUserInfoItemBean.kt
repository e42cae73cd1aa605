/*
 * Record of three nullable strings that, unlike its wrapper, does not extend BaseData.
 */
package com.ts.bj.libcommon.bean

data class GroupAddUserInfoItemBean(
    val uid: String?,
    val nickname: String?,
    val avatar: String?,
)
