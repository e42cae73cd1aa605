/*
 * A Serializable report option; only select is mutable, and it starts false.
 */
package com.ts.bj.libcommon.bean.report

import java.io.Serializable

data class ReportItem(
    val Id: Int,
    val Name: String,
    val Nid: String,
    val Remark: String,
    val State: Int,
    val Value: String,
    var select: Boolean = false
) : Serializable
