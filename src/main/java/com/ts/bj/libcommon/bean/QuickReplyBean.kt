/*
 * Holds two string lists, list and recommend, as a BaseData subtype.
 */
package com.ts.bj.libcommon.bean

data class QuickReplyBean(
    val list: List<String>,
    val recommend: List<String>
):BaseData()
