/*
 * Holds two string lists, list and recommend, as a BaseData subtype.
 */
package com.ts.bj.libcommon.bean

data class QuickReplyBean(
    val list: List<String>,
    val recommend: List<String>
):BaseData() {
    /** The ban setting sent with the replies ("1" when missing), which ChatFragment hands on. */
    var ban: String? = null
}
