/*
 * Holds one study entry: content, start and end messages, ids and timestamps, all as strings; only
 * male_uid and name are mutable.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class StudyItemBean(
    val content: String,
    val create_time: String,
    val end_msg: String,
    val id: String,
    val female_uid: String,
    var male_uid: String,
    var name: String,
    val start_msg: String,
    val uid: String,
    val update_time: String
): Serializable
