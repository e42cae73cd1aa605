/*
 * Wraps the earning record list; other fields come from BaseData.
 */
package com.ts.bj.libcommon.bean

data class EarningRecordData(
    val list: List<EarningRecordItemData>
):BaseData()
