/*
 * Record of three non-null, read-only strings, compared by value like any data class.
 */
package com.ts.bj.libcommon.bean

data class GroupInfoItemBean(
    val group_avatar: String,
    val group_id: String,
    val group_name: String
)
