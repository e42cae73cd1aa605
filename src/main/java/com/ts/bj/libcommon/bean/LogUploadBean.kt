/*
 * Carries role, toast and limit settings; only role, official_list and toast_content must be
 * given, the others default.
 */
package com.ts.bj.libcommon.bean

data class LogUploadBean(
    var role: String,
    var cupid_reply_timeout: Int? = 0,
    var audio_limit: Int = 20,
    var official_list: List<String>,
    val create_group_button: Boolean = false,
    var toast_url: String = "",
    var toast_content: String,
    var toast_method: Int = 0,
    var toast_expire_time: Long = 0L
) : BaseData()
