/*
 * Describes one Serializable history row; dollar and remark can be reassigned after creation.
 */
package com.ts.bj.libcommon.bean

import java.io.Serializable

data class WithdrawRecordItemData(
        var dollar: String,
        var remark: String,
        val date: String,
        val title: String
) : Serializable
