/*
 * Pairs a list of user IDs with the field names wanted back for each.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class UserInfoQueryBean(
    val uids: List<String>,//被查询的用户ID列表
    val fields: List<String>//需要返回的字段
) : Serializable
