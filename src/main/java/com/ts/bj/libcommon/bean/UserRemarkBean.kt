/*
 * Carries editable remark and memo text, plus a fixed AI remark item and an ok flag.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class UserRemarkBean(
    var remark: String,
    var memo: String,
    val ai_remark: RemarkAIItem,
    val ok: Boolean
) : BaseData(), Serializable
