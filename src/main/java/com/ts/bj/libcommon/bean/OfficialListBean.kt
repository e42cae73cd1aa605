/*
 * Immutable wrapper around one required list of strings, extending BaseData.
 */
package com.ts.bj.libcommon.bean

data class OfficialListBean(
    val list:List<String>
) : BaseData()
