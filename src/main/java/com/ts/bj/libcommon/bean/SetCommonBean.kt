/*
 * Holds an ok flag and an optional string list, null unless supplied.
 */
package com.ts.bj.libcommon.bean

data class SetCommonBean(val ok: Boolean, var dataList: List<String>? = null) : BaseData()
