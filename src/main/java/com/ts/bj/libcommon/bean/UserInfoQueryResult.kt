/*
 * Wraps a list of AccountInfo records, extending BaseData like the other result types.
 */
package com.ts.bj.libcommon.bean

data class UserInfoQueryResult(val users: List<AccountInfo>) : BaseData()
