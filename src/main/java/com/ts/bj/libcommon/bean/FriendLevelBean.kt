/*
 * Immutable data class extending BaseData that holds texts, flags and counts. Only level, value,
 * upgrade_value and upgrade_text are nullable, so readers must handle their absence.
 */
package com.ts.bj.libcommon.bean

data class FriendLevelBean(
    val title : String,
    val level_text : String,
    val diff_upgrade_text : String,
    val video_chat_text : String,
    val level : Int?,
    val value : Int?,
    val upgrade_value : Int?,
    val upgrade_text : String?,
    val audio_button : Boolean,
    val gift_text : String,
    val translate_num: Int,
    val remind_bool: Boolean,
    val anti_fraud_alert: String,
    val porn_alert: String,
) : BaseData()
