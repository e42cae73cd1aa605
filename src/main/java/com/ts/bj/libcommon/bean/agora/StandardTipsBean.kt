/*
 * Wraps a single mutable Content string, extending BaseData.
 */
package com.ts.bj.libcommon.bean.agora

import com.ts.bj.libcommon.bean.BaseData

data class StandardTipsBean(
    var Content: String
):BaseData() {
    /** Content in the form the chat screen reads it. */
    val content: String @JvmName("contentProperty") get() = Content
}
