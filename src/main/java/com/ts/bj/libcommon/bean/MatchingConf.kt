/*
 * Matching settings where the switches are strings, sayhi_switch defaults to "true" and the Long
 * timing fields default to zero.
 */
package com.ts.bj.libcommon.bean

data class MatchingConf(
    var status_switch: String,
    var sayhi_switch: String = "true",
    var matching_duration: Long = 0,
    var count_down: Long = 0,
    var start_text: String,
    var ability_text: String
) : BaseData()
