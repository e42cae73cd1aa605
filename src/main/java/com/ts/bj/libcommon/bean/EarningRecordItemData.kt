/*
 * One earning record: title, content and creation time, all Strings.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class EarningRecordItemData(
    val content: String,
    val create_time: String,
    val title: String
): Serializable
