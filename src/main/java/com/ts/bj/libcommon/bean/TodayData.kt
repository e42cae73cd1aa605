/*
 * Holds one day's totals, all as strings; it is Serializable so Java serialization can carry it
 * whole.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class TodayData(
    val total_diamonds: String,
    val total_golds: String,
    val messages: String,
    val call_duration: String,
    val gift_nums: String,
    val sayhi_nums: String
) : Serializable
