/*
 * Holds day and price as integers plus a nickname, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class FlowClickBean(
    val day: Int,
    val price: Int,
    val nickname: String,
) : BaseData()
