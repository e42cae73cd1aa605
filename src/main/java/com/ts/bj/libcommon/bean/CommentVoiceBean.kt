/*
 * Wraps a mutable list of comment voice items, outside BaseData.
 */
package com.ts.bj.libcommon.bean

data class CommentVoiceBean(
    val list: MutableList<CommentVoiceItemBean>,
)
