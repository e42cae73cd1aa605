/*
 * Holds one notice message as a Serializable value. id defaults to an empty string, and sentTime
 * and timestamp default to zero; every other field must be supplied.
 */
package com.ts.bj.libcommon.bean.noticeMsg

import java.io.Serializable

data class NoticeMsgBean (
    val status: Int,
    val title: String,
    val content: String,
    val notice_type: String,
    val time: String,
    val id: String = "",
    var sentTime : Long = 0 ,
    var to_uid: String,
    var timestamp: Long = 0L,
    var msg_uid: String,
    var type:String,
    var unique:String
): Serializable
