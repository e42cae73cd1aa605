/*
 * Serializable record entry with a title, a creation time string and editable content.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class RecordItemData(var content: String, val create_time: String, val title: String): Serializable {
}
