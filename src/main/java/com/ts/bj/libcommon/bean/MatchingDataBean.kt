/*
 * Read-only matching state: start_forbidden_left as a Long, plus two Boolean status flags.
 */
package com.ts.bj.libcommon.bean

data class MatchingDataBean(
    val start_forbidden_left: Long,
    val status_is_matching:Boolean,
    val status_is_fcm:Boolean
):BaseData()
