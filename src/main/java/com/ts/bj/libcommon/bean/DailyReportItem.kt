/*
 * Carries one daily report row, storing every count and total as an unparsed String.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

/**
 * Serializable, so instances can pass through Java serialization.
 */
data class DailyReportItem(
    val call_duration: String,
    val date_str: String,
    val date: String,
    val deal_date: String,
    val gift_nums: String,
    val messages: String,
    val remark: String,
    val total_diamonds: String,
    val total_golds: String,
    val msg_send_count:String,
    val msg_receive_count:String,
    val inv_diamonds:String,
    val task_reward:String

) : Serializable
