/*
 * Immutable pair of required texts: forbidden_timeout_text and forbidden_stop_text.
 */
package com.ts.bj.libcommon.bean

data class MatchingTimeoutBean(
    val forbidden_timeout_text: String,
    val forbidden_stop_text: String
): BaseData()
